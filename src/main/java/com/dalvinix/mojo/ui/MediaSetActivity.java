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
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CodecConfig;
import com.dalvinix.mojo.call.CodecManager;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.util.Strings;

/**
 * Codec and video settings. Checkbox states are loaded from the codec config on resume, then
 * written back and applied to the SDK on pause.
 */
public class MediaSetActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	SharedPreferences prefs;
	private CodecConfig codecSettings;
	private CodecManager mediaConfig;
	PortSipSdk sdk;
	AppHost application;

	String[] bandwidths;
	String[] frameRates;
	String[] resolutions;

	Context context;

	/**
	 * The request code is the from value set in onPreferenceClick: 0 bandwidth, 1 frame rate, 2
	 * resolution. The result code is the chosen index into the matching array.
	 */
	@Override
	protected void onActivityResult(int from, int resultCode, Intent intent) {
		switch (from) {
		case 0: // BandWidth
			// Only non-negative result codes are applied, and they are used as an array index.
			if (resultCode >= 0 && bandwidths.length >= resultCode) {
				codecSettings.getOption("BandWidth")
						.setValue(resultCode);
				findPreference(getString(R.string.MEDIA_BANDWIDTH))
						.setSummary(bandwidths[resultCode]);
			}
			break;
		case 1: // FPS
			if (resultCode >= 0 && frameRates.length >= resultCode) {
				codecSettings.getOption("Capture frame rate")
						.setValue(resultCode);
				findPreference(getString(R.string.MEDIA_FPS)).setSummary(
						frameRates[resultCode]);
			}
			break;
		case 2: // Resolution
			if (resultCode >= 0 && resolutions.length >= resultCode) {
				codecSettings
						.getOption("Capture resolution")
						.setValue(resultCode);
				findPreference(getString(R.string.MEDIA_RESOLUTION))
						.setSummary(resolutions[resultCode]);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		application = PortApplication.getInstance();
		application.addActivity(MediaSetActivity.this);
		sdk = application.getSipSdk();

		this.setContentView(R.layout.layout_setting);

		Button save = (Button) this.findViewById(R.id.btn_sure);
		Button cancel = (Button) this.findViewById(R.id.go_back);
		TextView title = (TextView) this.findViewById(R.id.titlename);

		title.setText(R.string.string_media);
		cancel.setText(R.string.string_settings);
		save.setVisibility(View.INVISIBLE);
		cancel.setOnClickListener(new MediaSetCloseListener(MediaSetActivity.this, MediaSetActivity.this));

		addPreferencesFromResource(R.xml.media_set);

		mediaConfig = SipEngine.getInstance().getAudio();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This config object is the one edited in onPause and handed back to mediaConfig.
		codecSettings = mediaConfig.getCodecConfig();

		context = this;
	}

	@Override
	protected void onDestroy() {
		PortApplication.getInstance().removeActivity(MediaSetActivity.this);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Update the useful information to SIP SDK
		if (codecSettings != null && prefs != null) {
			codecSettings.getOption("g729").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_G729), false));
			codecSettings.getOption("PCMA").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_PCMA), false));
			codecSettings.getOption("PCMU").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_PCMU), false));
			codecSettings.getOption("GSM").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_GSM), false));
			codecSettings.getOption("G.722").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_G722), false));
			codecSettings.getOption("AMR").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_AMR), false));
			codecSettings.getOption("AMRWB").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_AMRWB), false));
			codecSettings.getOption("SPEEX").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_SPEEX), false));
			codecSettings.getOption("SPEEXWB").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_SPEEXWB), false));
			codecSettings.getOption("VAD").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_VAD), false));
			codecSettings.getOption("AEC").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_AEC), false));
			codecSettings.getOption("ANS").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_ANS), false));
			codecSettings.getOption("AGC").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_AGC), false));
			codecSettings.getOption("DTMF of INFO").setEnabled(
					prefs.getBoolean(getString(R.string.MEDIA_DTMFINFO), false));

			// Stored on the codec manager first, then pushed to the SDK.
			mediaConfig.setCodecConfig(codecSettings);

			codecSettings.applyTo(sdk);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// from defaults to 0, so a click on any other preference opens the detail screen as a
		// bandwidth request with no extras.
		int from = 0;
		Intent intent = new Intent();
		intent.setClass(context, ScreenSettingDetail.class);

		String key = preference.getKey();
		if (Strings.equalsNullSafe(key, getString(R.string.MEDIA_RESOLUTION))) {
			from = 2;

			intent.putExtra("from", from);
			intent.putExtra("dataSet", resolutions);
			intent.putExtra("defdata",
					prefs.getInt(getString(R.string.MEDIA_RESOLUTION), 0));
		}

		if (Strings.equalsNullSafe(key, getString(R.string.MEDIA_FPS))) {
			from = 1;

			intent.putExtra("from", from);
			intent.putExtra("dataSet", frameRates);
			intent.putExtra("defdata",
					prefs.getInt(getString(R.string.MEDIA_FPS), 0));
		}

		if (Strings.equalsNullSafe(key, getString(R.string.MEDIA_BANDWIDTH))) {
			from = 0;

			intent.putExtra("from", from);
			intent.putExtra("dataSet", bandwidths);
			int n = prefs.getInt(getString(R.string.MEDIA_BANDWIDTH), 0);
			// The second putExtra below replaces this value, so defdata ends up holding the saved
			// index n.
			intent.putExtra("defdata", preference.getIntent());
			intent.putExtra("defdata",
					n);
		}

		// The request code returns as from in onActivityResult.
		startActivityForResult(intent, from);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checkboxes mirror the codec config rather than the stored preferences; onPause then
		// copies them back into the config.
		if (codecSettings != null && prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();

			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_G729)))
					.setChecked(codecSettings.getOption("g729")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_PCMA)))
					.setChecked(codecSettings.getOption("PCMA")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_PCMU)))
					.setChecked(codecSettings.getOption("PCMU")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_GSM)))
					.setChecked(codecSettings.getOption("GSM").isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_G722)))
					.setChecked(codecSettings.getOption("G.722")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AMR)))
					.setChecked(codecSettings.getOption("AMR").isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AMRWB)))
					.setChecked(codecSettings.getOption("AMRWB")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_SPEEX)))
					.setChecked(codecSettings.getOption("SPEEX")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_SPEEXWB)))
					.setChecked(codecSettings.getOption("SPEEXWB")
							.isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_VAD)))
					.setChecked(codecSettings.getOption("VAD").isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AEC)))
					.setChecked(codecSettings.getOption("AEC").isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_ANS)))
					.setChecked(codecSettings.getOption("ANS").isEnabled());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AGC)))
					.setChecked(codecSettings.getOption("AGC").isEnabled());

			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_DTMFINFO)))
					.setChecked(codecSettings.getOption("DTMF of INFO").isEnabled());
			editor.commit();
			this.onContentChanged();
		}
	}
}
