/*
 * Lists SIP accounts. onCreate registers the activity with the application, sets the header and
 * back button, takes the account list from the engine's line controller, and attaches an
 * AccountsAdapter and a long-click listener to the lv_account list. onPause and onResume set the
 * slide animations used for leaving and entering the screen.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountService;
import com.dalvinix.mojo.call.SipEngine;

import java.util.List;

/**
 * Accounts activity : 通过ListView展示账号。
 */
public class ScreenAccounts extends Activity {

	/**
	 * Raw List read once in onCreate from the line controller.
	 */
	List accounts;
	AccountService accountManager;

	Context context;
	PortSipSdk sipSdk;
	AppHost app;
	AccountsAdapter adapter;
	ScreenMenuItem deleteItem;

	QuickActionPopup actionPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_accounts);
		app = PortApplication.getInstance();
		// The SDK handle comes from the application instance, which is also used for activity
		// registration.
		sipSdk = app.getSipSdk();
		app.addActivity(this);
		context = this;

		Button go_back = (Button) findViewById(R.id.go_back);
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		TextView title = (TextView) findViewById(R.id.titlename);
		go_back.setText(R.string.string_account);
		title.setText(R.string.string_accounts);
		btn_sure.setVisibility(View.INVISIBLE);
		go_back.setOnClickListener(new AccountsCloseListener(this, context));
		accountManager = SipEngine.getInstance().getLineController();
		accounts = accountManager.getAccountList();

		ListView list = (ListView) findViewById(R.id.lv_account);
		// The adapter gets this activity both as context and as owner.
		adapter = new AccountsAdapter(this, this);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(new AccountLongClickListener(this));

	}

	@Override
	protected void onDestroy() {

		PortApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The transition animation here slides in from the left and out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The transition animation here slides in from the right and out to the left, the reverse
		// of onPause.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

}
