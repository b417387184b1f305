/*
 * Edits media settings: codec and voice-processing checkboxes, plus bandwidth, frame-rate and
 * resolution choices picked on ScreenSettingDetail. The CodecConfig fetched in onCreate is the
 * shared state. onResume copies its values into shared preferences and the checkboxes.
 * onActivityResult writes a chosen index into it. onPause reads the checkbox preferences back,
 * saves the config through the codec manager and applies it to the SIP SDK. Request codes 0, 1 and
 * 2 stand for bandwidth, FPS and resolution on both the launch and the result side.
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
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CodecConfig;
import com.dalvinix.mojo.call.CodecManager;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.util.Strings;

public class MediaSetActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	SharedPreferences prefs;
	private CodecConfig codecSettings;
	private CodecManager codecManager;
	PortSipSdk sdk;
	AppHost application;

	/**
	 * Display labels from resource arrays. A setting's stored int is an index into its array.
	 */
	String[] bandwidths;
	String[] frameRates;
	String[] resolutions;

	Context context;

	/**
	 * The request code selects the setting, and resultCode is the chosen index into that setting's
	 * label array. For example, request 2 with resultCode 1 sets "Capture resolution" to 1 and
	 * shows resolutions[1]. A resultCode below 0 or not below the array length changes nothing.
	 */
	@Override
	protected void onActivityResult(int from, int resultCode, Intent intent) {
		switch (from) {
		case 0: // BandWidth
			if (resultCode >= 0 && bandwidths.length > resultCode) {
				codecSettings.getEntry("BandWidth")
						.setIntValue(resultCode);
				// The summary is updated at once so the list shows the new choice before the next
				// resume.
				findPreference(getString(R.string.MEDIA_BANDWIDTH))
						.setSummary(bandwidths[resultCode]);
			}
			break;
		case 1: // FPS
			if (resultCode >= 0 && frameRates.length > resultCode) {
				codecSettings.getEntry("Capture frame rate")
						.setIntValue(resultCode);
				findPreference(getString(R.string.MEDIA_FPS)).setSummary(
						frameRates[resultCode]);
			}
			break;
		case 2: // Resolution
			if (resultCode >= 0 && resolutions.length > resultCode) {
				codecSettings
						.getEntry("Capture resolution")
						.setIntValue(resultCode);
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
		// The arrays must be loaded before the click listeners can fire, because onPreferenceClick
		// and onActivityResult index into them.
		bandwidths = getResources().getStringArray(R.array.strarray_bandwidth);
		frameRates = getResources().getStringArray(R.array.strarray_fps);
		resolutions = getResources().getStringArray(R.array.strarray_resolution);
		findPreference(getString(R.string.MEDIA_BANDWIDTH)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.MEDIA_FPS)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.MEDIA_RESOLUTION)).setOnPreferenceClickListener(this);

		codecManager = SipEngine.getInstance().getAudio();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// This config object is the one edited in onPause and handed back to codecManager.
		codecSettings = codecManager.getCodecConfig();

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
			codecSettings.getEntry("g729").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_G729), false));
			codecSettings.getEntry("PCMA").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_PCMA), false));
			codecSettings.getEntry("PCMU").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_PCMU), false));
			codecSettings.getEntry("GSM").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_GSM), false));
			codecSettings.getEntry("G.722").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_G722), false));
			codecSettings.getEntry("AMR").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_AMR), false));
			codecSettings.getEntry("AMRWB").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_AMRWB), false));
			codecSettings.getEntry("SPEEX").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_SPEEX), false));
			codecSettings.getEntry("SPEEXWB").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_SPEEXWB), false));
			codecSettings.getEntry("VAD").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_VAD), false));
			codecSettings.getEntry("AEC").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_AEC), false));
			codecSettings.getEntry("ANS").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_ANS), false));
			codecSettings.getEntry("AGC").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_AGC), false));
			codecSettings.getEntry("DTMF of INFO").setBooleanValue(
					prefs.getBoolean(getString(R.string.MEDIA_DTMFINFO), false));

			// Saved through the codec manager first, then pushed to the SDK so the change takes
			// effect.
			codecManager.saveCodecConfig(codecSettings);

			codecSettings.applyTo(sdk);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		int from = 0;
		Intent intent = new Intent();
		intent.setClass(context, ScreenSettingDetail.class);

		String key = preference.getKey();
		if (Strings.equalsNullSafe(key, getString(R.string.MEDIA_RESOLUTION))) {
			from = 2;

			intent.putExtra("from", from);
			intent.putExtra("dataSet", resolutions);
			// defdata reads the index that onResume copied from the config into preferences.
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
			intent.putExtra("defdata",
					prefs.getInt(getString(R.string.MEDIA_BANDWIDTH), 0));
		}

		// The request code equals from, which is the value onActivityResult switches on.
		startActivityForResult(intent, from);

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (codecSettings != null && prefs != null) {
			// The three indexes go from the config into preferences so that onPreferenceClick can
			// pass them as defdata.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(getString(R.string.MEDIA_BANDWIDTH), codecSettings.getEntry("BandWidth").getIntValue());
			editor.putInt(getString(R.string.MEDIA_FPS), codecSettings.getEntry("Capture frame rate").getIntValue());
			editor.putInt(getString(R.string.MEDIA_RESOLUTION), codecSettings.getEntry("Capture resolution").getIntValue());

			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_G729)))
					.setChecked(codecSettings.getEntry("g729")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_PCMA)))
					.setChecked(codecSettings.getEntry("PCMA")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_PCMU)))
					.setChecked(codecSettings.getEntry("PCMU")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_GSM)))
					.setChecked(codecSettings.getEntry("GSM").isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_G722)))
					.setChecked(codecSettings.getEntry("G.722")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AMR)))
					.setChecked(codecSettings.getEntry("AMR").isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AMRWB)))
					.setChecked(codecSettings.getEntry("AMRWB")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_SPEEX)))
					.setChecked(codecSettings.getEntry("SPEEX")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_SPEEXWB)))
					.setChecked(codecSettings.getEntry("SPEEXWB")
							.isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_VAD)))
					.setChecked(codecSettings.getEntry("VAD").isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AEC)))
					.setChecked(codecSettings.getEntry("AEC").isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_ANS)))
					.setChecked(codecSettings.getEntry("ANS").isPositive());
			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_AGC)))
					.setChecked(codecSettings.getEntry("AGC").isPositive());

			((CheckBoxPreference) findPreference(getString(R.string.MEDIA_DTMFINFO)))
					.setChecked(codecSettings.getEntry("DTMF of INFO").isPositive());
			// The commit writes the three ints; onContentChanged then refreshes the list's views.
			editor.commit();
			this.onContentChanged();
		}
	}
}
