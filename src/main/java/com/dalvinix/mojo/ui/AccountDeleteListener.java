/*
 * Delete action of an account row's popup: removes the account at the row's position, closes the
 * popup, then refreshes the list.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class AccountDeleteListener implements View.OnClickListener {
	
	final AccountLongClickListener parent;
	private final int position;
	
	AccountDeleteListener(AccountLongClickListener parent, int position) {
		
		this.parent = parent;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		
		parent.accounts.accountManager.removeAccount(position);
		parent.accounts.actionPopup.dismiss();
		// Refreshing last lets the adapter re-read the list after the removal.
		parent.accounts.adapter.notifyDataSetChanged();				
	}
}
