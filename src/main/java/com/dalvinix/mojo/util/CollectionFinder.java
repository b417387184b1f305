/*
 * Returns the first element of a collection that a Filter accepts, or null.
 */
package com.dalvinix.mojo.util;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionFinder {
	public static Object find(Collection items, Filter filter) {
		// A null collection or no match gives null, which cannot be told apart from a matching
		// null element.
		if (items != null) {
			Object item;
			Iterator it = items.iterator();
			while (it.hasNext()) {
				item = it.next();
				if (filter.accept(item))
					return item;
			}
		}
		return null;
	}
}
