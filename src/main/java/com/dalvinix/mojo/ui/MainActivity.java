/*
 * Hosts four tab screens (number pad, history, contacts, settings) in a TabHost and switches them
 * from a RadioGroup that also has a quit radio. onCheckedChanged records the selected radio in
 * checkedRadioId. dispatchKeyEvent reads it so that Back on any other tab returns to the number
 * pad. onCreate and onNewIntent open ScreenTabMessages when the "Entry" extra is 1. When telephony
 * is not ready, onCreate hands the telephony service a pending intent for ScreenAV.
 */
package com.dalvinix.mojo.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
	private TelephonyManager callService;
	TabHost tabHost;
	AppHost application;
	PortSipSdk sdk;
	RadioGroup tabGroup;
	int checkedRadioId;
	Context context;

	/**
	 * Builds and shows the exit confirmation. ExitConfirmListener handles the positive button and
	 * RadioConfirmListener the negative one.
	 */
	final void showQuitDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
		alertDialog.setMessage(getString(R.string.quit_prompt));
		alertDialog.setTitle("Prompt");
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.setPositiveButton(getString(R.string.exit), new ExitConfirmListener(MainActivity.this));
		alertDialog.setNegativeButton(getString(R.string.cancel), new RadioConfirmListener(MainActivity.this));

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on history, contacts, settings or quit checks the number-pad radio, which moves to
		// tab 0, and consumes the event. For example, Back on contacts updates checkedRadioId to
		// radionum on the key-down event, so the later key-up goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (checkedRadioId) {
			case R.id.radiohis:
			case R.id.radiocon:
			case R.id.radioset:
			case R.id.radioquit:
				tabGroup.check(R.id.radionum);
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio ids map to tab indexes 0 to 3, matching the order the tabs are added in onCreate.
		// Quit records the selection without switching tabs. Unknown ids leave checkedRadioId
		// unchanged.
		switch (checkedId) {
		case R.id.radionum:
			this.tabHost.setCurrentTab(0);
			break;
		case R.id.radiohis:
			this.tabHost.setCurrentTab(1);
			break;
		case R.id.radiocon:
			this.tabHost.setCurrentTab(2);
			break;
		case R.id.radioset:
			this.tabHost.setCurrentTab(3);
			break;
		case R.id.radioquit:
			break;
		default:
			return;
		}

		// Reached only for the five known radio ids.
		checkedRadioId = checkedId;
	}

	/**
	 * The Main Activity Entry.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.mainview);

		application = PortApplication.getInstance();
		context = this;
		sdk = application.getSipSdk();

		tabHost = this.getTabHost();
		// Registered with the application's activity list; onDestroy removes it.
		PortApplication.getInstance().addActivity(MainActivity.this);

		// Ignite 4 main views
		Intent intentHome = new Intent(this.getApplicationContext(), ScreenHome.class);
		Intent intentHistory = new Intent(this.getApplicationContext(), ScreenTabHistory.class);
		Intent intentContacts = new Intent(this.getApplicationContext(), ScreenTabContacts.class);
		Intent intentSettings = new Intent(this.getApplicationContext(), ScreenTabSettings.class);

		// Home activity group
		tabGroup = (RadioGroup) this.findViewById(R.id.rgroup);
		// Set before the check() below, so the first selection passes through onCheckedChanged and
		// sets checkedRadioId.
		tabGroup.setOnCheckedChangeListener(this);
		((RadioButton) tabGroup.findViewById(R.id.radioquit)).setOnClickListener(new MainActivityClickListener(MainActivity.this));

		// Tab 0: Number-pad
		tabHost.addTab(tabHost.newTabSpec("Numpad").setIndicator("Numpad", getResources().getDrawable(R.drawable.tab_number))
				.setContent(intentHome));

		// Tab 1: Call history
		tabHost.addTab(tabHost.newTabSpec("History").setIndicator("History", getResources().getDrawable(R.drawable.tab_history))
				.setContent(intentHistory));

		// Tab 2: Contacts
		tabHost.addTab(tabHost.newTabSpec("Contact").setIndicator("Contact", getResources().getDrawable(R.drawable.tab_contact))
				.setContent(intentContacts));

		// Tab 3: Settings & configurations
		tabHost.addTab(tabHost.newTabSpec("Setting").setIndicator("Setting", getResources().getDrawable(R.drawable.tab_setting))
				.setContent(intentSettings));

		// Selecting the number pad here makes tab 0 current and initialises checkedRadioId.
		tabGroup.check(R.id.radionum);

		callService = SipEngine.getInstance().getTelephony();
		// Entry value 1 opens the messages screen on top of the tabs.
		if (getIntent().getIntExtra("Entry", 0) == 1)
			startActivity(new Intent(context, ScreenTabMessages.class));
		// The pending intent is built only when telephony is not ready. It targets ScreenAV in a
		// new task, with request code 0 and no flags.
		if (!callService.isReady()) {
			final Intent resumeIntent = new Intent();
			resumeIntent.setClass(context, ScreenAV.class);
			resumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			final PendingIntent intent = PendingIntent.getActivity(MainActivity.this, 0, resumeIntent, 0);
			callService.setCallIntent(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same Entry handling for intents delivered to an already running instance.
		if (intent.getIntExtra("Entry", 0) == 1)
			startActivity(new Intent(context, ScreenTabMessages.class));
	}

	@Override
	protected void onDestroy() {
		PortApplication.getInstance().removeActivity(MainActivity.this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume use mirrored slide animations for the screen transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void onResume() {
		super.onResume();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
