/*
 * Preference that offers a list of options from a string-array attribute and lets the user pick
 * one in ScreenSettingDetail, started for result with request code 3. The chosen index comes back
 * as resultCode, becomes the summary and is persisted as an int.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.dalvinix.mojo.AttrIds;

public class PortMorePrefrence extends Preference implements PreferenceManager.OnActivityResultListener {

	private String[] options;

	public PortMorePrefrence(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attribute index 0 holds a string-array resource id that fills options; index 1 is read
		// but its value is not kept.
		TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.mediaAttrs);
		int count = attributes.getIndexCount();
		int resId;
		for (int i = count - 1; i >= 0; --i) {
			int index = attributes.getIndex(i);
			switch (index) {
			case 0:
				resId = attributes.getResourceId(index, 0);

				options = context.getResources().getStringArray(resId);
				// falls through
			case 1:
				attributes.getString(index);
				break;
			default:
				break;
			}
		}

		attributes.recycle();

	}

	/**
	 * Only the two-argument constructor reads attributes; with this one options stays null.
	 */
	public PortMorePrefrence(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (options.length > 0 && options.length > resultCode && resultCode >= 0)
			setSummary(options[resultCode]);
		// The result is persisted even when the range check above skipped the summary.
		persistInt(resultCode);
		return true;
	}

	@Override
	protected void onClick() {

		Intent intent = new Intent();
		intent.setClass(getContext(), ScreenSettingDetail.class);
		intent.putExtra("from", 3);
		intent.putExtra("dataSet", options);
		// Passes the stored index, 0 if none was saved, as defdata.
		intent.putExtra("defdata", getPersistedInt(0));

		((Activity) getContext()).startActivityForResult(intent, 3);

	}

}
