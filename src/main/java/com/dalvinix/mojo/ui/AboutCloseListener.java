/*
 * Click handler that closes the about screen by calling finish on the stored context, which must
 * be an Activity or the cast throws.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
	
	final ScreenAbout about;
	private final Context context;

	AboutCloseListener(ScreenAbout about, Context context) {
		
		this.about = about;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		((Activity) context).finish();
	}	
}
