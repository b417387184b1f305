/*
 * Builds a ServerConfig from SAX events. startElement creates the config at a root element and its
 * nested containers at settings, blink and encryption, then clears the text buffer; characters
 * appends to that buffer; endElement hands the buffered text to the ServerConfig member chosen by
 * the element's local name. Because the buffer is cleared at every start tag, it holds a leaf
 * element's own text when that element ends. startDocument must run first to create the buffer,
 * and a root element must come before any other handled element or config is still null.
 */
package com.dalvinix.mojo.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ConfigHandler extends DefaultHandler {
	private ServerConfig config;
	private StringBuilder text;

	final ConfigParser parser;
	
	ConfigHandler ( final ConfigParser parser){
		super();
		this.parser = parser;
	}

	public final ServerConfig getConfig () {
		return config;
	}

	@Override
	public final void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// Text may arrive in several chunks for one element, so it is appended rather than
		// replaced.
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		// An errorinfo element stores its text and marks the config as failed; parsing continues.
		if (localName.equals("errorinfo")) {
			config.errorInfo = new String(text);
			config.success = false;
		}
		
		// Prefix match, so audiocodec1, audiocodec2 and so on each add a codec; the text is split
		// on "/" into name and sample rate.
		if(localName.startsWith("audiocodec")){
			config.addCodec(new String(text));
			
		}else if(localName.startsWith("serverip")){
			// The full local name, not the prefix, becomes the map key.
			config.addServerIp(localName, new String(text));
			
		}else if(localName.startsWith("audioport")){
			// Integer.valueOf throws NumberFormatException on non-numeric text, which ends the
			// parse; e.g. <audioport1>4000</audioport1> stores 4000 under "audioport1".
			config.addAudioPort(localName, Integer.valueOf(new String(text)));
			
		}else if(localName.startsWith("videoport")){
			config.addVideoPort(localName, Integer.valueOf(new String(text)));
			
		}else if(localName.startsWith("serverport")){
			config.addServerPort(localName, Integer.valueOf(new String(text)));
			
		}else if(localName.equals("dialerversion")){
			config.setDialerVersion(new String(text));
			
		}else if(localName.equals("updateavailable")){
			// Boolean.valueOf yields true only for "true" in any letter case; any other text,
			// including surrounding whitespace, gives false.
			config.setUpdateAvailable(Boolean.valueOf(new String(text)));
			
		}else if(localName.equals("aec")){
			config.setAec(Boolean.valueOf(new String(text)));
			
		}else if(localName.equals("agc")){
			config.setAgc(Boolean.valueOf(new String(text)));
			
		}else if(localName.equals("vad")){
			config.setVad(Boolean.valueOf(new String(text)));
			
		}else if(localName.equals("cng")){
			config.setCng(Boolean.valueOf(new String(text)));
		}else if(localName.equals("host")){
			config.setHost(new String(text));
		}else if(localName.equals("url")){
			config.setUrl(new String(text));
		}

	}

	@Override
	public final void startDocument() throws SAXException {
		super.startDocument();
		text = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// xvop, retail, ifoneplatinum and error each start a fresh ServerConfig, dropping anything
		// parsed before it.
		if (localName.equals("xvop") || localName.equals("retail") || localName.equals("ifoneplatinum")) {
			config = new ServerConfig();
		}else if(localName.equals("error")) {
			config = new ServerConfig();
		}else if(localName.equals("settings")) {
			// settings, blink and encryption must come after a root element, since they call into
			// config.
			config.initSettings();
		}else if(localName.equals("blink")) {
			config.initServerInfo();
		}else if(localName.equals("encryption")) {
			config.initMaps();
		}

		text.setLength(0);
	}

}
