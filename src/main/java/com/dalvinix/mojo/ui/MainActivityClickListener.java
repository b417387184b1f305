/*
 * Click handler that makes MainActivity show its quit dialog instead of exiting at once.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class MainActivityClickListener implements View.OnClickListener {
	
	final MainActivity activity;
	
	MainActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showQuitDialog();
	}
}
