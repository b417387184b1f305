/*
 * Holds an account row's name, provider and radio views, stored in the row's tag so a reused row
 * needs no new lookups.
 */
package com.dalvinix.mojo.ui;

import android.widget.RadioButton;
import android.widget.TextView;

final class AccountViewHolder {
	
	final AccountsAdapter adapter;
	
    TextView name;
    
    TextView provider;
    
    RadioButton radio;

	AccountViewHolder(AccountsAdapter adapter) {
		
		this.adapter = adapter;
	}
}
