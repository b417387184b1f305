package com.dalvinix.mojo.call;

/**
 * Provides codec-related methods.
 */
public interface CodecRegistry extends Startable
{

	/**
	 * Both lookups take a codec name and return its entry.
	 */
	public ContactEntry2 getCodec(String codecName);
	
	public ContactEntry2 findCodec(String codecName);

	public boolean isEnabled();
}
