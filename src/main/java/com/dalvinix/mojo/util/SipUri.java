/*
 * Parses a string into scheme and user. A leading "sip:", "sips:" or "tel:" marks it valid, and
 * the text after the scheme up to the first "@" becomes the user and the default display name.
 */
package com.dalvinix.mojo.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SipUri {
	/**
	 * Field initialisers run before this body, so parsed is false and displayName is null every
	 * time here. For example, "sip:100@host" gives scheme "sip:" and user "100". A null string or
	 * "http:x" stays invalid with a null user.
	 */
	public SipUri(String uri) {
		raw = uri;
		if (!parsed) {
			if (raw == null) {
				valid = false;
			} else {
				Pattern pt = Pattern.compile("^(sip:|sips:|tel:)");
				Matcher mr = pt.matcher(raw);
				if (mr.find()) {
					scheme = raw.substring(mr.start(), mr.end());
					// split always returns at least one element, so "sip:" or "sip:@host" gives an
					// empty user while still being valid.
					String[] substrs = raw.substring(mr.end()).split("@");
					if (substrs.length > 0) {
						user = substrs[0];
						if (displayName == null || displayName.length() <= 0)
							displayName = substrs[0];
					}
					valid = true;
				}
			}
			parsed = true;
		}
	}

	public final boolean isValid() {
		return valid;
	}

	public final String getUser() {
		return user;
	}

	public final String getDisplayName() {
		return displayName;
	}

	String scheme;
	String user;
	String displayName = null;
	boolean valid;
	String raw;
	boolean parsed = false;
}
