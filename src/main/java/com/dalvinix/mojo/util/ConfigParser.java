/*
 * Parses a configuration XML stream with a namespace-aware SAX parser and ConfigHandler, returning
 * the handler's ServerConfig, which is null if none of the handler's root elements appeared.
 * Parser and I/O errors propagate to the caller.
 */
package com.dalvinix.mojo.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class ConfigParser {
	
	public final ServerConfig parseConfig (InputStream input) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill in localName, which ConfigHandler compares against.
		factory.setNamespaceAware(true);
		final SAXParser parser = factory.newSAXParser();
		// Do not resolve external entities
		try {
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.getXMLReader().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// Feature not supported by this parser
		}
		final ConfigHandler handler = new ConfigHandler(this);
		parser.parse(input, handler);
		return handler.getConfig();
	}
}
