/*
 * Turns a number or SIP URI into a display name. It asks the contact service first with the value
 * as given, then with the URI's user part, and falls back to the input.
 */
package com.dalvinix.mojo.util;

import com.dalvinix.mojo.call.ContactEntry2;
import com.dalvinix.mojo.call.SipEngine;

public final class DisplayNames {
	public static String resolve(String value) {
		String name = null;
		if (!Strings.isEmpty(value)) {
			final ContactEntry2 contact = SipEngine.getInstance().getContactService().findContactByNumber(value);
			if (contact != null) {
				name = contact.getDisplayName();
				if (name != null)
					return name;
			}
			// Reached when the direct lookup found no name. A valid URI's user part becomes the
			// name unless a contact for it has a non-empty display name. For example,
			// "sip:100@host" with no contact gives "100".
			SipUri uri = new SipUri(value);
			if(uri.isValid()) {
				name = uri.getUser();
				final ContactEntry2 contact2 = SipEngine.getInstance().getContactService()
						.findContactByNumber(name);
				if (contact2 != null && !Strings.isEmpty(contact2.getDisplayName()))
					name = contact2.getDisplayName();
			}
		}
		// Null or empty input, or a string that is not a valid URI, comes back unchanged.
		if (name == null)
			name = value;
		
		return name;
	}
}
