/*
 * Reads the call and message history from the SQLite table history into a list of records, highest
 * id first, and creates that table when it is absent. loadHistory opens a short-lived SqlDatabase
 * for each step. For each row it maps the stored MediaType through the cached lookup array from
 * callTypeCases to build either a media session or an SMS record, then fills the fields both
 * share. deleteEntry removes one row by the record's id.
 */
package app.db;

import android.database.Cursor;

import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.MediaSession;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public final class CallHistory {
	
	/**
	 * Lazily filled cache mapping each CallType ordinal to a switch case number; null until
	 * callTypeCases first runs.
	 */
	private static int[] callTypeCases;
	private final String tableName;

	public CallHistory() {
		this.tableName = "history";
	}

	/**
	 * Returns an empty list when the table had to be created. The existence check uses its own
	 * connection, which is closed before the read or create step opens another.
	 */
	public static List loadHistory() {
		final ArrayList<CallRecord> activities = new ArrayList();
		Cursor cursor;
		SqlDatabase sqlDatabase = new SqlDatabase();
		sqlDatabase.open();
		final boolean tableExists = sqlDatabase.tableExists("history");
		sqlDatabase.close();
		if (tableExists) {
			sqlDatabase = new SqlDatabase();
			sqlDatabase.open();
			// A null selection reads every row, and ordering by id desc puts the largest id at
			// index 0 of the returned list.
			cursor = sqlDatabase.query
					("history", new String[] { "id", "MediaType", "StartTime", "EndTime", "InCallTime",
			"RemoteParty", "Displayname", "Seen", "mStatus", "content" }, null, "id desc");
			while (cursor.moveToNext()) {
				final int activityId = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				final int typeOrdinal = cursor.getInt(cursor.getColumnIndexOrThrow("MediaType"));
				final String startTime = cursor.getString(cursor.getColumnIndexOrThrow("StartTime"));
				final String endTime = cursor.getString(cursor.getColumnIndexOrThrow("EndTime"));
				final String inCallTime = cursor.getString(cursor.getColumnIndexOrThrow("InCallTime"));
				final String contactAddr = cursor.getString(cursor.getColumnIndexOrThrow("RemoteParty"));
				final String contactName = cursor.getString(cursor.getColumnIndexOrThrow("Displayname"));
				final int seen = cursor.getInt(cursor.getColumnIndexOrThrow("Seen"));
				final int callStatusOrdinal = cursor.getInt(cursor.getColumnIndexOrThrow("mStatus"));
				final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
				CallRecord activity;
				// The stored integer is taken as a CallType ordinal, so a value outside 0 to
				// values().length - 1 throws. Example: a row whose MediaType is Video's ordinal
				// maps to 3 and becomes a MediaSession built with true, while Audio maps to 2 and
				// gets false.
				switch (callTypeCases()[CallType.values()[typeOrdinal].ordinal()]){
				case 2:
					activity = new MediaSession(false, contactAddr, contactName);
					activity.setStatus(CallStatus.ofOrdinal(callStatusOrdinal));
					break;
				case 3:
				case 4:
					activity = new MediaSession(true, contactAddr, contactName);
					activity.setStatus(CallStatus.ofOrdinal(callStatusOrdinal));
					break;
				case 5:
					activity = new SmsRecord(contactAddr, contactName, CallStatus.ofOrdinal(callStatusOrdinal));
					((SmsRecord) activity).setContent(content);
					break;
				// Reached for None, Chat and FileTransfer (cases 1, 6 and 7) and for any type
				// whose table entry stayed 0; these rows become SMS records carrying the content
				// column.
				default:
					activity = new SmsRecord(contactAddr, contactName, CallStatus.ofOrdinal(callStatusOrdinal));
					((SmsRecord) activity).setContent(content);
					break;
				}
				activity.setId(activityId);
				activity.setStartTime(DateFormatter.parseDate(startTime));
				activity.setEndTime(DateFormatter.parseDate(endTime));
				activity.setInCallTime(DateFormatter.parseDate(inCallTime));
				// Any positive Seen value counts as seen, and anything else as unseen.
				activity.setSeen((seen > 0));
				activities.add(activity);
			}
			cursor.close();
			sqlDatabase.close();
		} else {
			sqlDatabase = new SqlDatabase();
			sqlDatabase.open();
			// Drops any leftover table before creating the schema whose column names the query
			// above reads.
			sqlDatabase.execSql("drop table if exists history");
			sqlDatabase.execSql("CREATE TABLE history (id integer primary key autoincrement,"
							+ "MediaType integer,StartTime text,EndTime text, InCallTime text, RemoteParty text,"
							+ " Displayname text,Seen integer,mStatus integer,content text)");
			sqlDatabase.close();
		}
		
		return activities;
	}

	/**
	 * Opens its own connection, deletes the row whose id equals the record's id, then closes it;
	 * the caller's list of records is not changed.
	 */
	public static void deleteEntry(final CallRecord activity) {
		final SqlDatabase sqlDatabase = new SqlDatabase();
		sqlDatabase.open();
		sqlDatabase.delete("history", "id = '" + activity.getId() + "'");
		sqlDatabase.close();
	}

	/**
	 * Builds the table once and stores it in the static field, so later calls return the cached
	 * array. Entries that are never assigned stay 0 and fall to the default branch in loadHistory.
	 * Each assignment sits in its own try, so a CallType constant absent at run time leaves only
	 * its own slot at 0.
	 */
	private static int[] callTypeCases() {
		int[] table = CallHistory.callTypeCases;
		
		if (table == null) {
			table = new int[CallType.values().length];
			try {
				table[CallType.Audio.ordinal()] = 2;
			} catch (NoSuchFieldError noSuchFieldError) {
			}
			try {
				table[CallType.AudioVideo.ordinal()] = 4;
			} catch (NoSuchFieldError noSuchFieldError2) {
			}
			try {
				table[CallType.Chat.ordinal()] = 6;
			} catch (NoSuchFieldError noSuchFieldError3) {
			}
			try {
				table[CallType.FileTransfer.ordinal()] = 7;
			} catch (NoSuchFieldError noSuchFieldError4) {
			}
			try {
				table[CallType.None.ordinal()] = 1;
			} catch (NoSuchFieldError noSuchFieldError5) {
			}
			try {
				table[CallType.SMS.ordinal()] = 5;
			} catch (NoSuchFieldError noSuchFieldError6) {
			}
			try {
				table[CallType.Video.ordinal()] = 3;
			} catch (NoSuchFieldError noSuchFieldError7) {
			}
			CallHistory.callTypeCases = table;
		}
		return table;
	}
	
}
