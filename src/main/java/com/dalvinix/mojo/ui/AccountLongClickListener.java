/*
 * A long press on an account row builds a one-item Delete popup anchored at that row. The row's
 * position goes to AccountDeleteListener, and the popup is kept on ScreenAccounts so the delete
 * handler can dismiss it.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalvinix.mojo.R;

final class AccountLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final ScreenAccounts accounts;
	
	AccountLongClickListener(ScreenAccounts accounts) {
		
		this.accounts = accounts;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        
        accounts.deleteItem = new ScreenMenuItem();
        accounts.deleteItem.setText("Delete");
        accounts.deleteItem.setIcon(accounts.getResources().getDrawable(R.drawable.delete));
        accounts.deleteItem.setListener(new AccountDeleteListener(this, position));          
        accounts.actionPopup = new QuickActionPopup(view);
        accounts.actionPopup.addAction(accounts.deleteItem);
        // Style 4 makes the popup pick its animation from the anchor's horizontal position.
        accounts.actionPopup.resetAnimStyle();
        accounts.actionPopup.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
	}
	
	
}
