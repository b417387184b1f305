/*
 * Shows the account preferences and a register/unregister button whose label follows the account
 * manager's register state. onCreate builds the screen, takes the shared account manager from
 * SipEngine and subscribes this activity to it as an observer. onResume copies the default
 * account, or a new SipAccount, into the three text preferences and refreshes the button. A click
 * stops the manager in states 1 and 2. In state 0 it copies username, password and authcode from
 * shared preferences into the account and starts registration. Observer callbacks are posted to
 * the UI thread, and onDestroy drops the subscription.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallEventHub;
import com.dalvinix.mojo.call.SipAccount;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.util.Strings;

import java.util.Observable;
import java.util.Observer;

public class AccountSetActivity extends PreferenceActivity implements View.OnClickListener, Observer {

	AccountManager accountManager;
	PortSipSdk sdk;
	AppHost application;
	TelephonyManager callService;
	SipAccount account;
	SharedPreferences prefs;
	Button loginButton;
	TextView balanceView;
	Context context;

	/**
	 * Maps the register state onto the screen. 0 shows "register" and hides the balance. 1 shows
	 * "unregister" and the default account's balance. 2 shows "unregister" with the balance
	 * hidden. Any other value leaves both views untouched.
	 */
	final void updateButtons() {
		switch (accountManager.getRegisterState()) {
		case 0:
			loginButton.setText(R.string.string_register);
			balanceView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			loginButton.setText(R.string.string_unregister);

			final SipAccount account = accountManager.getDefaultAccount();
			if (account != null) {
				String balance = account.getBalance();
				// A null balance leaves the previous text in place, but the view is still made
				// visible below.
				if (balance != null)
					balanceView.setText(getString(R.string.string_balance) + balance);
			}
			balanceView.setVisibility(View.VISIBLE);
			break;
		case 2:
			balanceView.setVisibility(View.INVISIBLE);
			loginButton.setText(R.string.string_unregister);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// States 1 and 2 are handled alike; only state 0 attempts a login.
		switch (accountManager.getRegisterState()) {
		case 2:
			accountManager.stop();
			break;
		case 1:
			accountManager.stop();
			break;
		case 0:
			// canLogin starts true only when both account and prefs exist. An empty username or
			// password clears it. For example, username "100" with password "" gives false and
			// shows the prompt dialog.
			boolean canLogin = account != null && prefs != null;
			if (account != null && prefs != null) {
				final String username = prefs.getString(getString(R.string.username), "");
				account.setUsername(username);
				if (Strings.isEmpty(username))
					canLogin = false;

				final String password = prefs.getString(getString(R.string.password), "");
				account.setPassword(password);
				if (Strings.isEmpty(password))
					canLogin = false;

				final String authcode = prefs.getString(getString(R.string.authcode), "");
				// The authcode is stored as the account's server and is not checked, so an empty
				// authcode still allows login.
				account.setServer(authcode);
			}
			if (canLogin) {
				// The account is added before the network check, so it is added even when the
				// "network not available" dialog is shown.
				accountManager.addAccount(account);

				if (!CallEventHub.isNetworkAvailable())
					CustomDialog.show(AccountSetActivity.this, "Prompt", "Network not available",
							"OK", new NetworkPromptListener(AccountSetActivity.this));
				else
					new Thread(new AccountSetRefreshTask(AccountSetActivity.this)).start();
			} else {
				CustomDialog.show(AccountSetActivity.this, "Prompt", "Please input all requied message",
						"OK", new AccountSetDialogListener(AccountSetActivity.this));
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		application = PortApplication.getInstance();
		application.addActivity(AccountSetActivity.this);

		context = this;

		this.setContentView(R.layout.layout_setting);

		Button save = (Button) this.findViewById(R.id.btn_sure);
		Button cancel = (Button) this.findViewById(R.id.go_back);

		TextView title = (TextView) this.findViewById(R.id.titlename);
		title.setText(R.string.string_account);

		final Intent intent = getIntent();
		// A missing "From" extra defaults to 1, which labels the back button "settings". Any other
		// value labels it "home".
		int from = intent.getIntExtra("From", 1);
		if (from == 1) {
			cancel.setText(R.string.string_settings);
		} else {
			cancel.setText(R.string.string_home);
		}

		save.setVisibility(View.INVISIBLE);
		cancel.setOnClickListener(new AccountSetCloseListener(AccountSetActivity.this, AccountSetActivity.this));

		addPreferencesFromResource(R.xml.account_customset);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The line controller must be an AccountManager, or this cast throws ClassCastException.
		accountManager = (AccountManager) SipEngine.getInstance().getLineController();
		sdk = application.getSipSdk();
		callService = SipEngine.getInstance().getTelephony();

		// login
		loginButton = (Button) this.findViewById(R.id.login);
		balanceView = (TextView) this.findViewById(R.id.tvbalance);
		loginButton.setOnClickListener(AccountSetActivity.this);
		// Paired with deleteObserver in onDestroy; without that the manager would keep notifying a
		// destroyed activity.
		accountManager.addObserver(AccountSetActivity.this);

		// Above Gingerbread, the thread policy for this thread is replaced with one that permits
		// every operation.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	protected void onDestroy() {
		PortApplication.getInstance().removeActivity(AccountSetActivity.this);
		accountManager.deleteObserver(AccountSetActivity.this);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read account settings.
		account = accountManager.getDefaultAccount();
		if (account == null)
			account = new SipAccount();

		// SharedPreference
		if (account != null && prefs != null) {
			PortTextPrefrence userName = (PortTextPrefrence) this.findPreference(getString(R.string.username));
			userName.setValue(account.getUsername());

			PortTextPrefrence passWord = (PortTextPrefrence) this.findPreference(getString(R.string.password));
			passWord.setValue(account.getPassword());

			PortTextPrefrence serName = (PortTextPrefrence) this.findPreference(getString(R.string.authcode));
			serName.setValue(account.getServer());
		}

		updateButtons();
	}

	/**
	 * Notifications can arrive on any thread, so the refresh is posted to the UI thread with
	 * runOnUiThread.
	 */
	@Override
	public void update(Observable observable, Object data) {
		(AccountSetActivity.this).runOnUiThread(new AccountSetRefresher(AccountSetActivity.this));
	}
}
