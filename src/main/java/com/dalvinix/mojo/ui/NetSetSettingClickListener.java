/*
 * Clicking the transport preference opens ScreenSettingDetail with the transport names and the
 * current transport. The result returns to NetSetActivity under request code 3.
 */
package com.dalvinix.mojo.ui;

import android.content.Intent;
import android.preference.Preference;

final class NetSetSettingClickListener implements Preference.OnPreferenceClickListener {
	
	final NetSetActivity activity;
	
	NetSetSettingClickListener(NetSetActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		
    	Intent targetIntent = new Intent();
        targetIntent.setClass(activity.context, ScreenSettingDetail.class);
        targetIntent.putExtra("from", 3);
        targetIntent.putExtra("dataSet", activity.transportNames);
        
        targetIntent.putExtra("defdata", activity.transport);
        
        activity.startActivityForResult(targetIntent, 3);
    	// Returning true marks the preference click as handled.
    	return true;
	}	
}
