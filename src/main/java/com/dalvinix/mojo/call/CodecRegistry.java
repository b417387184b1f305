package com.dalvinix.mojo.call;

/**
 * Provides the address-book contacts.
 */
public interface CodecRegistry extends Startable
{

	/**
	 * Both lookups return the contact holding the number (for a SIP URI, its user part), or null.
	 */
	public ContactEntry2 findContactByUri(String remotePartyUri);
	
	public ContactEntry2 findContactByNumber(String number);

	public boolean reload();
}
