/*
 * Click listener that closes a screen: onClick casts the context given to the constructor to an
 * Activity and finishes it, so that context must be an Activity.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Closes login ui.
 */
final class AccountSetCloseListener implements View.OnClickListener {
	AccountSetCloseListener(final AccountSetActivity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}

	public final void onClick(final View clicked) {
		((Activity) context).finish();
	}

	final AccountSetActivity activity;
	private final Context context;
}
