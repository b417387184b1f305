/*
 * Forwards clicks to the preference's optional clickListener; if none is set, the click does
 * nothing.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class PortTextClickListener implements View.OnClickListener {
	
	final PortTextPrefrence prefrence;
	
	PortTextClickListener(PortTextPrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void onClick(final View v) {
		
		if (prefrence.clickListener != null) {
			prefrence.clickListener.onClick(v);
		}
	}
}
