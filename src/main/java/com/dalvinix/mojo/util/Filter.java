/*
 * A predicate that CollectionFinder.find and ObservableList.filter use to choose items.
 */
package com.dalvinix.mojo.util;

public interface Filter {
	boolean accept(Object item);
}
