/*
 * Holds server settings parsed from configuration XML. Nearly all values live in a settings holder
 * created by initSettings, with server info and port or IP maps added by initServerInfo and
 * initMaps; setters and adders do nothing until their container exists, and getters then return
 * false, -1 or null. errorInfo and success sit outside the holder and are set directly by
 * ConfigHandler.
 */
package com.dalvinix.mojo.util;

public final class ServerConfig {
	/**
	 * Null until initSettings; every accessor checks it.
	 */
	private CallStateHolder settings;
	String errorInfo;
	/**
	 * Starts true; ConfigHandler clears it when an errorinfo element is parsed.
	 */
	boolean success = true;
	
	public final void setDialerVersion(String dialerVersion){
		if(settings!=null)
			settings.dialerVersion = dialerVersion;
	}
	
	public final void setAec(boolean aec){
		if(settings!=null)
			settings.aec = aec;
	}
	
	public final boolean isAec(){
		return settings!=null?settings.aec:false;
	}
	
	/**
	 * The port and IP adders need initMaps to have created the maps first. They always return
	 * false.
	 */
	public final boolean addAudioPort(String portMap, int port){
		if(settings!=null && settings.maps!=null)
			settings.maps.putAudioPort(portMap, port);
		return false;
	}
	
	public final boolean addServerIp(String serverIpMap, String serverIp){
		if(settings!=null && settings.maps!=null)
			settings.maps.putServerIp(serverIpMap, serverIp);
		return false;
	}
	
	public final void setAgc(boolean agc){
		if(settings!=null)
			settings.agc = agc;
	}
	
	public final boolean isAgc(){
		return settings!=null?settings.agc:false;
	}
	
	public final boolean addCodec(String codecWithSampleRate){
		boolean added = false;
		// codecWithSampleRate must be non-null, since it is split before any check; e.g.
		// "PCMU/8000" gives the fields PCMU and 8000, while text without "/" is rejected and
		// returns false.
		String[] codecWithSampleRateFields = codecWithSampleRate.split("/");
		if(settings!=null && settings.codecs!=null && codecWithSampleRateFields!=null && codecWithSampleRateFields.length>1){
			added = true;
			// Only the first two fields are used, and the rate must be numeric or Integer.valueOf
			// throws.
			settings.codecs.put(codecWithSampleRateFields[0], Integer.valueOf(codecWithSampleRateFields[1]));
		}
		
		return added;
	}
	
	public final boolean addVideoPort(String videoPortMap, int videoPort){
		if(settings!=null && settings.maps!=null)
			settings.maps.putVideoPort(videoPortMap, videoPort);
		return false;
	}

	public final int getServerPort(String serverPortMap){
		return settings!=null && settings.maps!=null ? settings.maps.getServerPort(serverPortMap) : -1;
	}

	public final boolean isVad(){
		return settings!=null?settings.vad:false;
	}

	public final void setVad(boolean vad){
		if(settings!=null)
			settings.vad = vad;
	}

	public final boolean addServerPort(String serverPortMap, int serverPort){
		if(settings!=null && settings.maps!=null)
			settings.maps.putServerPort(serverPortMap, serverPort);
		return false;
	}
	
	public final boolean isCng(){
		return settings!=null?settings.cng:false;
	}
	
	public final int getCodec(String codecName){
		if(settings!=null && settings.codecs!=null){
			// Returns the stored sample rate, e.g. 8000 for PCMU after addCodec("PCMU/8000"), or
			// -1 when absent.
			Integer sampleRate = (Integer) settings.codecs.get(codecName);
			if(sampleRate!=null){
				return sampleRate;
			}
		}
		return -1;
	}

	public final void setCng(boolean cng){
		if(settings!=null)
			settings.cng = cng;
	}
	
	public final String getErrorInfo(){
		return errorInfo;
	}
	
	public final String getServerIp(String serverIpMap){
		return settings!=null && settings.maps!=null ? settings.maps.getServerIp(serverIpMap) : null;
	}
	
	public final void setUpdateAvailable(boolean updateAvailable){
		if(settings!=null)
			settings.updateAvailable = updateAvailable;
	}
	
	public final boolean isSuccess(){
		return success;
	}
	
	public final void setHost(String host){
		if(settings!=null && settings.serverInfo!=null)
			settings.serverInfo.host = host;
	}
	
	public final boolean initServerInfo(){
		boolean init = false;
		if(settings!=null){
			// Replaces any existing ServerInfo, so a second blink section drops the earlier host
			// and url.
			settings.serverInfo = new ServerInfo();
			init = true;
		}
		
		return init;
	}
	
	public final void setUrl(String url){
		if(settings!=null && settings.serverInfo!=null)
			settings.serverInfo.url = url;
	}
	
	public final boolean initSettings(){
		boolean init = false;
		// Creates the holder only once; a repeated call keeps earlier values and returns false.
		if(settings==null){
			settings = new CallStateHolder();
			init = true;
		}
		
		return init;
	}

	public final boolean initMaps(){
		boolean init = false;
		if(settings!=null){
			// Replaces the maps, so ports and IPs added before a later encryption section are
			// lost.
			settings.maps = new SettingsMaps();
			init = true;
		}
		
		return init;
	}

	public final String getHost(){
		return (settings!=null && settings.serverInfo!=null) ? settings.serverInfo.host : null;
	}
	
	public final String getUrl(){
		return (settings!=null && settings.serverInfo!=null) ? settings.serverInfo.url : null;
	}
}
