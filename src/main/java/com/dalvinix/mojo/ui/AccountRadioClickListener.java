/*
 * Radio handler for an account row: makes the account at that position the default unless it is
 * already enabled, then redraws the list so every radio shows the new state.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.call.SipAccount;

final class AccountRadioClickListener implements View.OnClickListener {
	
	final AccountsAdapter adapter;
	
	private final int position;
	
	AccountRadioClickListener(AccountsAdapter adapter, int position) {
		
		this.adapter = adapter;
		
		this.position = position;
	}

	@Override
	public final void onClick(final View v) {
		
		SipAccount activeAccount = (SipAccount) adapter.accounts.adapter.getItem(position);
		
		// Tapping the radio of an already enabled account changes nothing but the redraw.
		if (!activeAccount.isEnabled()) {
			
			adapter.accounts.accountManager.setDefault(activeAccount);
		}
		
		adapter.accounts.adapter.notifyDataSetChanged();
	}
}
