/*
 * List adapter over ScreenAccounts.accounts. It reads that list on every call and keeps no copy of
 * its own, so changes appear after notifyDataSetChanged. Rows use a view holder and show the
 * username, the domain and the enabled state. Each bind gives the row's radio a new listener that
 * carries its position.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.SipAccount;

final class AccountsAdapter extends BaseAdapter {
	
	final ScreenAccounts accounts;
	Context context;
	LayoutInflater inflater;  

	AccountsAdapter(ScreenAccounts accounts, Context context) {
		super();
        this.accounts = accounts;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
	}

	@Override
	public final int getCount() {
		// A null list shows as an empty list instead of throwing.
		return accounts.accounts != null ? accounts.accounts.size() : 0;
	}

	@Override
	public final Object getItem(final int position) {
		return accounts.accounts.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Positions serve as ids, so an account's id changes when an account above it is removed.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		
        AccountViewHolder holder = null;
        
		// A recycled row already carries the holder that the else branch put in its tag.
		if (convertView != null)
		{
            holder = (AccountViewHolder) convertView.getTag();
        }
		else
        {
			holder = new AccountViewHolder(this);
			
            // With a null parent, the inflater ignores the row root's layout params.
            convertView = inflater.inflate(R.layout.screen_account_lvitem, null);

            holder.name = (TextView) convertView.findViewById(R.id.itemname);
            holder.provider = (TextView) convertView.findViewById(R.id.accountsipprovide);
            holder.radio = (RadioButton) convertView.findViewById(R.id.rb_selsect);
            
            convertView.setTag(holder);
        }
		
		holder.name.setText(((SipAccount) accounts.accounts.get(position)).getUsername());
		holder.provider.setText(((SipAccount) accounts.accounts.get(position)).getDomain());
		holder.radio.setChecked(((SipAccount) accounts.accounts.get(position)).isEnabled());
		
		// The listener is replaced on every bind because a recycled row may now show a different
		// position.
		holder.radio.setOnClickListener(new AccountRadioClickListener(this, position));
		
		return convertView;
	}
	

	
}
