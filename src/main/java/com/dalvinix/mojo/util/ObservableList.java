/*
 * Keeps a list and notifies its observers after each change. When built with observeElements true,
 * it also subscribes to added items that are Observable and relays their notifications. Observers
 * of the list then hear about changes inside its elements. Adds notify with null. remove and
 * removeAll pass their success flag, and removeAt passes the removed item.
 */
package com.dalvinix.mojo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class ObservableList extends ChangeNotifier implements Observer {
	private final List items =  new ArrayList();
	/**
	 * Fixed at construction and checked only when adding. Removal unsubscribes every Observable
	 * item whatever its value.
	 */
	private boolean observeElements;
	
	public ObservableList() {
		this(false);
	}

	public ObservableList(boolean observeElements) {
		super();

		this.observeElements = observeElements;
	}

	public final List filter(Filter filter) {
		List result = new ArrayList();
		for (Object item : this.items) {
			if (filter.accept(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Returns the live list. Changes made through it skip notification and element subscription.
	 */
	public final List getItems() { 
		return items;  
	}

	public final void addAll(Collection items) {
		for (Object item : items) {
			this.items.add(item);

			if (this.observeElements && item instanceof Observable) {
				((Observable)item).addObserver(this);
			}
		}
		super.notifyChanged(null);
	}

	public final boolean add(Object item) {
		addAt(this.items.size(), item);
		return true;
	}

	public final void addAt(int index, Object item) {
		// An index outside 0..size throws IndexOutOfBoundsException before anything is subscribed
		// or notified.
		this.items.add(index, item);

		if (this.observeElements && item instanceof Observable) {
			((Observable)item).addObserver(this);
		}

		super.notifyChanged(null);
	}

	public final void clear() {
		for (Object item : items) {
			if (item instanceof Observable) {
				((Observable)item).deleteObserver(this);
			}
		}
		this.items.clear();

		super.notifyChanged(null);
	}

	public final boolean remove(Object item) {
		if (item == null) 
			return false;
		boolean ok = this.items.remove(item);		
		if (ok && item instanceof Observable) {
			((Observable)item).deleteObserver(this);
		}
		// Observers are notified even when nothing was removed, with false as the argument.
		super.notifyChanged(ok);

		return ok;
	}

	public final Object removeAt(int index) {
		Object item = this.items.remove(index);

		if (item != null && item instanceof Observable) {
			((Observable)item).deleteObserver(this);
		}

		super.notifyChanged(item);

		return item;
	}

	public final boolean removeAll(Collection items) {
		if (items != null) {
			for (Object item : items) {
				if (item instanceof Observable) {
					((Observable)item).deleteObserver(this);
				}
			}
			// Given items are unsubscribed first, including ones that are not in the list.
			boolean ok = this.items.removeAll(items);
			super.notifyChanged(ok);

			return ok;
		} 
		return false;
	}

	@Override
	public final void update(Observable observable, Object data) {
		super.notifyChanged(data);
	}
}
