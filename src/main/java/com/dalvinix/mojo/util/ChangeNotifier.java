/*
 * An Observable base class whose notifyChanged sets the changed flag and notifies observers in one
 * call.
 */
package com.dalvinix.mojo.util;

import java.util.Observable;

public abstract class ChangeNotifier extends Observable {
	protected final void notifyChanged(Object tag) { 
		// notifyObservers does nothing unless setChanged ran first.
		super.setChanged();
		super.notifyObservers(tag); 
	}
}
