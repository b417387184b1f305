/*
 * Edits network transport settings (transport choice, 3G and WIFI switches, STUN switch, STUN
 * server and port) by mirroring entries of a CodecConfig taken from the SIP engine's audio manager
 * into the default SharedPreferences. onCreate loads the preference screen, fetches the config and
 * the transport name array, and hooks the transport row's click listener. onResume copies config
 * values into preferences and checkboxes, and onPause copies preference values back into the
 * config and saves it through saveCodecConfig. The transport picker reports its choice through
 * onActivityResult with request code 3, which updates the config entry and the summary directly.
 */
package com.dalvinix.mojo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CodecConfig;
import com.dalvinix.mojo.call.CodecManager;
import com.dalvinix.mojo.call.ConfigEntry;
import com.dalvinix.mojo.call.SipEngine;

/**
 * Activity for manage net transport.
 */
public class NetSetActivity extends PreferenceActivity {
	Context context;
	PreferenceManager preferenceManager;
	private CodecManager settingsManager;
	SharedPreferences prefs;

	/**
	 * Config shared by onResume (config to preferences) and onPause (preferences to config); null
	 * until onCreate fetches it.
	 */
	private CodecConfig settings;
	String[] transportNames;
	/**
	 * Index of the current transport in transportNames, kept in range by refreshTransportSummary.
	 */
	int transport;

	/**
	 * Refresh the summary of the transport selection to the current selection.
	 */
	private void refreshTransportSummary() {
		// The stored "TransPort" value is an index into transportNames. A value outside the array
		// falls back to the first name.
		ConfigEntry en = settings.getEntry("TransPort");
		Preference p = findPreference(getString(R.string.NET_TRANSPORT));

		transport = en.getIntValue();

		// Example: with three names, a stored 5 or -1 sets transport to 0 and shows the first
		// name; only this field is reset, and the config entry keeps its stored value.
		if (transport < 0 || transportNames.length <= transport) {
			transport = 0;
			p.setSummary(transportNames[transport]);
		} else {
			p.setSummary(transportNames[transport]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// Request code 3 matches the code PortMorePrefrence.onClick passes to
		// startActivityForResult, and resultCode is read as the chosen index: RESULT_OK (-1) or
		// any index past the array leaves the selection unchanged, while 0 picks the first name.
		case 3:
			if (resultCode >= 0 && transportNames.length > resultCode) {
				transport = resultCode;
				settings.getEntry("TransPort").setIntValue(transport);
				Preference p = findPreference(getString(R.string.NET_TRANSPORT));
				p.setSummary(transportNames[transport]);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it again.
		PortApplication.getInstance().addActivity(this);
		context = this;
		setContentView(R.layout.layout_setting);

		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		Button go_back = (Button) findViewById(R.id.go_back);
		TextView title = (TextView) findViewById(R.id.titlename);

		title.setText(R.string.string_network);
		go_back.setText(R.string.string_settings);
		// The confirm button is hidden because edits are saved in onPause.
		btn_sure.setVisibility(View.INVISIBLE);

		go_back.setOnClickListener(new NetSetCloseListener(this, context));

		// Must run before any findPreference call, which finds nothing until the preference screen
		// is loaded.
		addPreferencesFromResource(R.xml.net_set);

		// Get preference manager and shared preference
		preferenceManager = getPreferenceManager();
		// The edited config goes back through the same manager via saveCodecConfig in onPause.
		settingsManager = SipEngine.getInstance().getAudio();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Set settings
		settings = settingsManager.getCodecConfig();

		// Setup transport strings
		transportNames = getResources().getStringArray(R.array.strarray_transport);

		// Assign listener to transport click
		Preference p = findPreference(getString(R.string.NET_TRANSPORT));
		p.setOnPreferenceClickListener(new NetSetSettingClickListener(this));

		// Refresh UI
		refreshTransportSummary();

	}

	@Override
	protected void onDestroy() {

		PortApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	protected void onPause() {

		// Save settings
		super.onPause();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (settings == null || prefs == null)
			return;
		// When a key is missing, the defaults 0, false and "" are written into the config.
		settings.getEntry("TransPort").setIntValue(prefs.getInt(getString(R.string.NET_TRANSPORT), 0));
		settings.getEntry("3G").setBooleanValue(prefs.getBoolean(getString(R.string.NET_TRANS3G), false));
		settings.getEntry("WIFI").setBooleanValue(prefs.getBoolean(getString(R.string.NET_TRANSWIFI), false));
		settings.getEntry("Enable STUN").setBooleanValue(prefs.getBoolean(getString(R.string.NET_STUN_OPNEN), false));
		settings.getEntry("Server").setStringValue(prefs.getString(getString(R.string.NET_STUN_SVR), ""));
		settings.getEntry("Port").setStringValue(prefs.getString(getString(R.string.NET_STUN_PORT), ""));

		// Persists the edited config through the same manager it came from.
		settingsManager.saveCodecConfig(settings);
	}

	@Override
	protected void onResume() {
		// Load settings
		super.onResume();
		// Skips loading if onCreate did not set settings or prefs.
		if (settings == null || prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();

		// Only transport, server and port go through the editor; the three switches are set on
		// their CheckBoxPreference objects, whose setChecked persists the checked state itself.
		editor.putInt(getString(R.string.NET_TRANSPORT), settings.getEntry("TransPort").getIntValue());
		editor.putString(getString(R.string.NET_STUN_SVR), settings.getEntry("Server").getStringValue());
		editor.putString(getString(R.string.NET_STUN_PORT), settings.getEntry("Port").getStringValue());
		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.NET_TRANS3G));
		checkBoxPreference.setChecked(settings.getEntry("3G").isPositive());

		checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.NET_TRANSWIFI));
		checkBoxPreference.setChecked(settings.getEntry("WIFI").isPositive());

		checkBoxPreference = (CheckBoxPreference) findPreference(getString(R.string.NET_STUN_OPNEN));
		checkBoxPreference.setChecked(settings.getEntry("Enable STUN").isPositive());

		refreshTransportSummary();
		// commit writes synchronously, so the values are stored before the screen is used.
		editor.commit();

		onContentChanged();

	}

}
