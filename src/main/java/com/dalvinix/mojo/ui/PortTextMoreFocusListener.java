package com.dalvinix.mojo.ui;

import android.view.View;

final class PortTextMoreFocusListener implements View.OnFocusChangeListener {
	
	final PortTextMorePrefrence prefrence;
	
	PortTextMoreFocusListener(PortTextMorePrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		
		// Saves the buffered value only on focus loss, not on every keystroke.
		if (!hasFocus) {
			prefrence.persistString(prefrence.value);
		}
	}
}
