package com.dalvinix.mojo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PortTextMoreWatcher implements TextWatcher {
	
	final PortTextMorePrefrence prefrence;
	
	PortTextMoreWatcher(PortTextMorePrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		
		// Only buffers the text in value; it is persisted later, when the field loses focus
		// (PortTextMoreFocusListener).
		prefrence.value = s.toString();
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
