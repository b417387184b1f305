/*
 * Click handler that starts ScreenAccounts from the preference's context, using an explicit class
 * intent that carries no extras.
 */
package com.dalvinix.mojo.ui;

import android.content.Intent;
import android.view.View;

final class PortTextMoreAccountsListener implements View.OnClickListener {
	
	final PortTextMorePrefrence prefrence;
	
	PortTextMoreAccountsListener(PortTextMorePrefrence prefrence) {
		
		this.prefrence = prefrence;
	}

	@Override
	public final void onClick(View v) {
		
    	Intent accountsIntent = new Intent();
    	accountsIntent.setClass(prefrence.context, ScreenAccounts.class);
        prefrence.context.startActivity(accountsIntent);			
	}
}
