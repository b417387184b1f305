package com.dalvinix.mojo.call;

/**
 * Provides codec-related methods.
 */
public interface CodecManager extends Startable
{

	/**
	 * Writes the changed entries of the codec configuration to storage.
	 */
	public void  saveCodecConfig(CodecConfig codecConfig);
	
	public CodecConfig getCodecConfig();
}
