/*
 * Filter used by ContactLoader.search: accepts a contact when the query is null or when its shown
 * name contains the query, ignoring case.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.Strings;

final class NameFilter
        implements Filter {
    private final String query;

    NameFilter(String query) {
        this.query = query;
    }

    @Override
    public final boolean accept(Object obj) {
        ContactEntry2 entry = (ContactEntry2) obj;
        return (Strings.isEmpty(entry.getDisplayName())) || (query == null) || (entry.getDisplayName().toUpperCase().contains(query.toUpperCase()));
    }
}
