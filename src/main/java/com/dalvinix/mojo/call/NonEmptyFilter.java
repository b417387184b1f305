/*
 * Filter that accepts an object, cast to ContactEntry, only when it is non-null and its number is
 * non-empty per Strings.isEmpty.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.Strings;

public final class NonEmptyFilter implements Filter {

    NonEmptyFilter() {
		
	}

	public final boolean accept(Object obj) {
    	ContactEntry contact = (ContactEntry)obj;
        return contact != null && !Strings.isEmpty(contact.getNumber());
    }

}
