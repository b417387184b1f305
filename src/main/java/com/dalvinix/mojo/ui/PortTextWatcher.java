/*
 * Copies each edit into the preference's value and persists it at once. PortTextMoreWatcher, by
 * contrast, waits for focus loss before saving.
 */
package com.dalvinix.mojo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PortTextWatcher implements TextWatcher {
	
	final PortTextPrefrence prefrence;
	
	PortTextWatcher(PortTextPrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		
		prefrence.value = s.toString();
		// This writes to storage on every change, so each keystroke causes a write.
		prefrence.persistString(prefrence.value);
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		
		// do nothing
	}

	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		
		// do nothing
	
	}			
}
