/*
 * Click handler that closes the media settings screen by calling finish on the stored context,
 * which must be an Activity.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class MediaSetCloseListener implements View.OnClickListener {
	
	final MediaSetActivity activity;
	private final Context context;

	MediaSetCloseListener(MediaSetActivity activity, Context context) {	
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		((Activity) context).finish();
	}
}
