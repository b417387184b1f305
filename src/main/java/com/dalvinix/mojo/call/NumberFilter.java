/*
 * Accepts a ContactEntry2 when any of its numbers equals the given number through
 * Strings.equalsNullSafe. ContactLoader uses it for lookups, and a contact with no numbers never
 * matches.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.Strings;

import java.util.List;

public final class NumberFilter
        implements Filter {
    private final String number;

    public NumberFilter(String number) {
        this.number = number;
    }

    @Override
    public final boolean accept(Object obj) {
        for (ContactEntry entry : (List<ContactEntry>) ((ContactEntry2) obj).getNumbers()) {
            if (Strings.equalsNullSafe(entry.getNumber(), this.number)) {
                return true;
            }
        }
        return false;
    }
}
