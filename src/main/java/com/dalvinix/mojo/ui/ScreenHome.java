/*
 * Runs the home dialpad screen: number, call, delete and other keys share one click listener and
 * one touch listener, the number field collects typed text, and two text views show the default
 * account and its registration state. The activity observes the AccountManager from onCreate to
 * onDestroy; update() posts HomeUpdateTask to the UI thread, and onResume calls
 * refreshAccountState directly. When the account list exists but is empty, onCreate opens
 * AccountSetActivity with "From" set to 0.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.SipAccount;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.util.Strings;

import java.util.Observable;
import java.util.Observer;

public class ScreenHome extends Activity implements Observer {

	public static int defaultMode = 2;
	public static int defaultLevel = 2;

	public static final float scaleMatrix[] = {
			2.0f, 0.0f, 0.0f, 0.0f,
			2.0f, 0.0f, 2.0f, 0.0f,
			0.0f, 2.0f, 0.0f, 0.0f,
			2.0f, 0.0f, 2.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 0.0f
	};

	public static final float identityMatrix[] = {
			1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 0.0f,
			0.0f, 0.0f, 0.0f, 0.0f,
			1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 0.0f, 1.0f, 0.0f
	};

	Context context;
	TelephonyManager callService;
	AccountManager accountManager;
	PortSipSdk sipSdk;
	AppHost app;
	/**
	 * Built in field initializers, before onCreate runs, so the listener receives this activity
	 * while numberField and the buttons are still null.
	 */
	private View.OnClickListener keyClickListener = new DialPadClickListener(this);
	public final View.OnTouchListener keyTouchListener = new ButtonTouchListener(this);

	private ImageButton deleteButton;
	private ImageButton voiceCallButton;
	private ImageButton feedbackButton;
	private ImageButton number0Button;
	private ImageButton number1Button;
	private ImageButton number2Button;
	private ImageButton number3Button;
	private ImageButton number4Button;
	private ImageButton number5Button;
	private ImageButton number6Button;
	private ImageButton number7Button;
	private ImageButton number8Button;
	private ImageButton number9Button;
	private ImageButton starButton;
	private ImageButton hashButton;

	private TextView usernameView;
	private TextView statusView;
	EditText numberField;

	/** Inserts the text at the cursor of the number field and moves the cursor one place on. */
	static void insertText(ScreenHome home, String text) {
		// Example: text "123" with the cursor at 1 and text "9" gives "1923" with the cursor at 2.
		int selectionStart = home.numberField.getSelectionStart();
		StringBuffer buffer = new StringBuffer(home.numberField.getText().toString());
		buffer.insert(selectionStart, text);
		// setText replaces the content and its selection, so the cursor must be set again
		// afterwards.
		home.numberField.setText(buffer.toString());
		home.numberField.setSelection(selectionStart + 1);
	}

	/**
	 * Reads the default account and the register state from accountManager and writes the name,
	 * status and balance views; it touches views, so it must run on the UI thread.
	 */
	final void refreshAccountState() {
		SipAccount account = accountManager.getDefaultAccount();

		// No default account: the name is blanked and the status reads unregister; the balance
		// view is left as it was.
		if (account == null) {
			usernameView.setText("");
			statusView.setText(R.string.unregister);
		} else {
			String host = account.getProxy();

			// Example: an account with an empty proxy and username "1001" shows "1001" as its
			// name.
			if (Strings.isEmpty(host)) {
				host = account.getUsername();
			}

			String balance = account.getBalance();

			usernameView.setText(host);
			// This text is overwritten by each case below; it survives only when getRegisterState
			// returns a value other than 0, 1 or 2.
			statusView.setText(R.string.string_registered);

			switch (accountManager.getRegisterState()) {
			case 0: // unregistered
				statusView.setText(R.string.unregister);
				((TextView)findViewById(R.id.balance)).setText("");
				break;

			case 1: // registered
				// The balance appears, in brackets after a space, only in the registered
				// state and only when it is not empty.
				statusView.setText(R.string.registed);if (!Strings.isEmpty(balance)) {((TextView)findViewById(R.id.balance)).setText(" (" + balance + ")");}
				break;

			case 2: // logging in
				statusView.setText(R.string.logining);
				((TextView)findViewById(R.id.balance)).setText("");
				break;

			default:
				break;
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = PortApplication.getInstance();
		sipSdk = app.getSipSdk();

		app.addActivity(this);

		context = this;
		// The cast assumes getLineController returns an AccountManager here and throws
		// ClassCastException otherwise; ScreenChat and ScreenTabMessages use the same call typed
		// as AccountService.
		accountManager = (AccountManager)SipEngine.getInstance().getLineController();
		// From here until onDestroy, registration changes reach update().
		accountManager.addObserver(this);

		setContentView(R.layout.dong_screen_home);

		numberField = (EditText) findViewById(R.id.showNumber);
		
		numberField.setHint("click here");

		number0Button = (ImageButton) findViewById(R.id.number0);
		number1Button = (ImageButton) findViewById(R.id.number1);
		number2Button = (ImageButton) findViewById(R.id.number2);
		number3Button = (ImageButton) findViewById(R.id.number3);
		number4Button = (ImageButton) findViewById(R.id.number4);
		number5Button = (ImageButton) findViewById(R.id.number5);
		number6Button = (ImageButton) findViewById(R.id.number6);
		number7Button = (ImageButton) findViewById(R.id.number7);
		number8Button = (ImageButton) findViewById(R.id.number8);
		number9Button = (ImageButton) findViewById(R.id.number9);
		voiceCallButton = (ImageButton) findViewById(R.id.voiceCall);
		feedbackButton = (ImageButton) findViewById(R.id.videoCall);
		deleteButton = (ImageButton) findViewById(R.id.deleteNumber);
		starButton = (ImageButton) findViewById(R.id.star);
		hashButton = (ImageButton) findViewById(R.id.jinhao);


		// Each key gets both the shared click listener and the shared touch listener.
		number0Button.setOnTouchListener(keyTouchListener);
		number0Button.setOnClickListener(keyClickListener);
		number1Button.setOnClickListener(keyClickListener);
		number1Button.setOnTouchListener(keyTouchListener);
		number2Button.setOnClickListener(keyClickListener);
		number2Button.setOnTouchListener(keyTouchListener);

		number3Button.setOnClickListener(keyClickListener);
		number3Button.setOnTouchListener(keyTouchListener);
		number4Button.setOnClickListener(keyClickListener);
		number4Button.setOnTouchListener(keyTouchListener);
		number5Button.setOnClickListener(keyClickListener);
		number5Button.setOnTouchListener(keyTouchListener);
		number6Button.setOnClickListener(keyClickListener);
		number6Button.setOnTouchListener(keyTouchListener);
		number7Button.setOnClickListener(keyClickListener);
		number7Button.setOnTouchListener(keyTouchListener);
		number8Button.setOnClickListener(keyClickListener);
		number8Button.setOnTouchListener(keyTouchListener);
		number9Button.setOnClickListener(keyClickListener);
		number9Button.setOnTouchListener(keyTouchListener);
		voiceCallButton.setOnClickListener(keyClickListener);
		voiceCallButton.setOnTouchListener(keyTouchListener);
		feedbackButton.setOnClickListener(keyClickListener);
		// The videoCall button gets the feedback drawable as its background and is held as
		// feedbackButton.
		feedbackButton.setBackgroundResource(R.drawable.feedback);
		feedbackButton.setOnTouchListener(keyTouchListener);
		deleteButton.setOnClickListener(keyClickListener);
		deleteButton.setOnTouchListener(keyTouchListener);
		starButton.setOnClickListener(keyClickListener);
		starButton.setOnTouchListener(keyTouchListener);
		hashButton.setOnClickListener(keyClickListener);
		hashButton.setOnTouchListener(keyTouchListener);

		usernameView = (TextView) findViewById(R.id.username);
		statusView = (TextView) findViewById(R.id.login_status);

		callService = SipEngine.getInstance().getTelephony();

		// Only the 0 key has a long-click listener.
		number0Button.setOnLongClickListener(new PlusLongClickListener(this));

		// A null account list skips this check; a list of size zero opens AccountSetActivity with
		// "From" = 0 on top of this screen, which stays registered as an observer.
		if (accountManager.getAccountList() != null){
			if(accountManager.getAccountList().size() <= 0){
				Intent intent = new Intent();
				intent.setClass(context, AccountSetActivity.class);
				intent.putExtra("From", 0);
				context.startActivity(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Must pair with addObserver in onCreate; otherwise the manager keeps this activity and
		// keeps calling update after it is destroyed.
		accountManager.deleteObserver(this);
		PortApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The number field loses focus each time the screen returns.
		numberField.clearFocus();
		//refresh account status
		refreshAccountState();
	}


	@Override
	public void update(Observable observable, Object data) {
		// java.util.Observable calls update on whichever thread notifies, so the view work is
		// posted with runOnUiThread instead of done here.
		runOnUiThread(new HomeUpdateTask(this));
	}
}
