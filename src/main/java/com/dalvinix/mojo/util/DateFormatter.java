/*
 * Static helpers that format times for storage and display: formatGmt gives a GMT string,
 * parseDate parses strings such as those with Date.parse, and formatRelative prefixes a time with
 * a localized today or yesterday label, or falls back to a full date and time.
 */
package com.dalvinix.mojo.util;

import android.text.format.DateUtils;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Utility methods to format and parse dates.
 */
public final class DateFormatter extends DateFormatBase {
	/**
	 * Instances use the default locale and time zone in force when the class loads.
	 */
	static final DateFormat defaultFormat = DateFormat.getInstance();
	static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
	static final DateFormat timeFormat = DateFormat.getTimeInstance();

	/**
	 * Resolved from resources on first use and cached; a later locale change keeps the old text.
	 */
	static String todayLabel, yesterdayLabel;
	
	public static long parseDate(String iso) {
		// Throws IllegalArgumentException for text Date.parse cannot read.
		return Date.parse(iso);
	}

	/**
	 * GMT string of the given time
	 */
	public static String formatGmt (long when) {
		return new Date(when).toGMTString();
	}

	public static String formatRelative(Date updated) {
		String formatted;
		Date now = new Date();
		// Yesterday is now minus 24 hours, and the checks compare calendar dates, not elapsed
		// time; e.g. 23:00 yesterday still shows as yesterday at 00:30 today.
		Date yesterday = new Date(now.getTime() - DateUtils.DAY_IN_MILLIS);
		// Date getters use the default time zone, so same day means same local calendar day.
		boolean sameDay = updated.getDate() == now.getDate() && updated.getMonth() == now.getMonth() && updated.getYear() == now.getYear();
		if (sameDay) {
			if(todayLabel==null){
				todayLabel = PortApplication.getInstance().getContext().getResources().getString(R.string.day_today);
			}
			formatted = String.format("%s %s", todayLabel, timeFormat.format(updated));
		}else if(updated.getDate() == yesterday.getDate() && updated.getMonth() == yesterday.getMonth() && updated.getYear() == yesterday.getYear()) {
			if(yesterdayLabel==null){
				yesterdayLabel = PortApplication.getInstance().getContext().getResources().getString(R.string.day_yesterday);
			}
			formatted = String.format("%s %s", yesterdayLabel, timeFormat.format(updated));
		} else {
			formatted = dateTimeFormat.format(updated);
		}

		return formatted;
	}	
}
