package com.dalvinix.mojo.call;

/**
 * Provides codec-related methods.
 */
public interface CodecManager extends Startable
{

	/**
	 * Holds the codec configuration that registration updates from the server settings.
	 */
	public void  setCodecConfig(CodecConfig codecConfig);
	
	public CodecConfig getCodecConfig();
}
