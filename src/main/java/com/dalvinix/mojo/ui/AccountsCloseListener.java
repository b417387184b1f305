/*
 * Click handler that closes the accounts screen by calling finish on the stored context, which
 * must be an Activity or the cast throws.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class AccountsCloseListener implements View.OnClickListener {
	
	final ScreenAccounts accounts;
	private final Context context;

	AccountsCloseListener(ScreenAccounts accounts, Context context) {	
		this.accounts = accounts;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		
		((Activity) context).finish();
	}
}
