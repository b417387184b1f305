package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalvinix.mojo.R;

final class AccountLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ScreenAccounts accounts;
	
	AccountLongClickListener(ScreenAccounts accounts) {
		
		this.accounts = accounts;
	}

	/**
	 * Builds a one-item popup with a Delete action for the pressed row, anchored to that row's
	 * view. Returning true consumes the long press.
	 */
	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        
        accounts.accountRefresher = new ScreenMenuItem();
        accounts.accountRefresher.setText("Delete");
        accounts.accountRefresher.setIcon(accounts.getResources().getDrawable(R.drawable.delete));
        accounts.accountRefresher.setListener(new AccountDeleteListener(this, position));          
        accounts.accountHelper = new QuickActionPopup(view);
        accounts.accountHelper.addAction(accounts.accountRefresher);
        accounts.accountHelper.resetAnimStyle();
        accounts.accountHelper.show();
        return true;
	}
	
	
}
