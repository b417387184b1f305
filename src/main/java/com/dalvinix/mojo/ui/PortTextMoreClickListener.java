/*
 * Forwards clicks to the more-preference's optional clickListener; if none is set, the click does
 * nothing.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class PortTextMoreClickListener implements View.OnClickListener {
	
	final PortTextMorePrefrence prefrence;
	
	PortTextMoreClickListener(PortTextMorePrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void onClick(final View v) {
		
		if (prefrence.clickListener != null) {
			prefrence.clickListener.onClick(v);
		}
	}
}
