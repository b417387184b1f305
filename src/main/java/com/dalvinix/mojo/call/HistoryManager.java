/*
 * Keeps call and message records in an observable in-memory store and mirrors each change in the
 * history table of the database. Inserts and updates write the same columns through SqlDatabase,
 * each opening and closing its own connection, while loading and deletion go through the
 * CallHistory helper. The database id comes from the insert and is what updates match on.
 * getMessageList hands out the store's own list.
 */
package com.dalvinix.mojo.call;

import android.content.ContentValues;

import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.CollectionFinder;
import com.dalvinix.mojo.util.DateFormatter;
import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.ObservableList;

import app.db.CallHistory;
import app.db.SqlDatabase;

import java.util.Iterator;
import java.util.List;

public final class HistoryManager extends BaseRepository implements MessageManager {
	
	AppHost app;

	private boolean loading;

	private RecordStore store = new RecordStore();
	
	CallHistory dbHelper = new CallHistory();
	
	/* (non-Javadoc)
	 * @see com.dalvinix.mojo.call.MessageManager#addMessage(com.dalvinix.mojo.call.CallRecord)
	 */
	@Override
	public final void addMessage (CallRecord cr) {
		// New records go to index 0, so the list runs newest first; the database row below is
		// written only for a non-null record.
		store.add(cr);
		if (cr != null) {
			SqlDatabase database = new SqlDatabase();
			database.open();
			ContentValues values = new ContentValues();
			// Type and status are stored as enum ordinals, Seen as 1 or 0, and the three times as
			// GMT strings from formatGmt.
			values.put("MediaType", Integer.valueOf(cr.getType().ordinal()));
			values.put("StartTime", DateFormatter.formatGmt(cr.getStartTime()));
			values.put("EndTime", DateFormatter.formatGmt(cr.getEndTime()));
			values.put("InCallTime", DateFormatter.formatGmt(cr.getInCallTime()));
			values.put("RemoteParty", cr.getRemoteParty());
			values.put("Displayname", cr.getDisplayName());
			values.put("Seen", Integer.valueOf(cr.isSeen() ? 1 : 0));
			values.put("mStatus", Integer.valueOf(cr.getStatus().ordinal()));
			// Only SMS records get the content column; the cast assumes every record of type SMS
			// is an SmsRecord.
			if (cr.getType() == CallType.SMS) {
				values.put("content", ((SmsRecord) cr).getContent());
			}
			// The row id returned by insert is narrowed to int and kept on the record, so
			// updateMessage can match the row later.
			cr.setId((int) database.insert("history", values));
			database.close();
		}
	}
	
	@Override
	public final void updateMessage (CallRecord cr) {
		SqlDatabase database = new SqlDatabase();
		database.open();
		ContentValues values = new ContentValues();
		values.put("MediaType", Integer.valueOf(cr.getType().ordinal()));
		values.put("StartTime", DateFormatter.formatGmt(cr.getStartTime()));
		values.put("EndTime", DateFormatter.formatGmt(cr.getEndTime()));
		values.put("InCallTime", DateFormatter.formatGmt(cr.getInCallTime()));
		values.put("RemoteParty", cr.getRemoteParty());
		values.put("Displayname", cr.getDisplayName());
		values.put("Seen", Integer.valueOf(cr.isSeen() ? 1 : 0));
		values.put("mStatus", Integer.valueOf(cr.getStatus().ordinal()));
		if (cr.getType() == CallType.SMS) {
			values.put("content", ((SmsRecord) cr).getContent());
		}
		// Matches the row by the record's id, quoted as text in the where clause; a record whose
		// id was never set carries 0.
		database.update("history", values, "id = '" + cr.getId() + "'", null);
		database.close();
		// The list's observers redraw the changed record.
		store.getRecords().update(null, cr);
	}
	
	@Override
	public final void removeMessage(CallRecord cr) {
		// Drops the record from the list first, then deletes its row through the helper.
		store.remove(cr);
		dbHelper.deleteEntry(cr);
	}
	
	/* (non-Javadoc)
	 * @see com.dalvinix.mojo.call.Startable#start()
	 */
	@Override
	public final boolean start () {
		if(app==null){
			app = PortApplication.getInstance();
		}
		// Points the calling thread's context class loader at this class's loader, so lookups
		// through the context loader see the app's classes.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		return true;
	}


	@Override
	public final boolean shutdown() {
		return true;
	}

	/**
	 * Reads the stored history into the store on every call. It returns false and logs the trace
	 * if loading throws, and it clears the loading flag either way.
	 */
	@Override
	public final boolean loadHistory() {
		boolean result = true;
		try{
			loading = true;
			// replaceAll clears the list before adding the loaded records, so repeated loads do
			// not duplicate entries.
			store.replaceAll(dbHelper.loadHistory());
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		loading = false;
		return result;
	}

	/**
	 * <p>Removes the records accepted by the filter from the database and the store.</p>
	 * 
	 * @param recordsFilter selects the records to be removed
	 */
	@Override
	public final void removeMessages(Filter recordsFilter) {
		// The filter runs over the in-memory store, not the database, so only records currently in
		// the list are deleted.
		List records = store.getRecords().filter(recordsFilter);
		for(Iterator it = records.iterator(); it.hasNext();){
			CallRecord cr = (CallRecord) it.next();
			dbHelper.deleteEntry(cr);
		}
		// Store removal comes after every row is deleted; if a delete throws, the list keeps all
		// the matched records.
		store.removeAll(records);
	}

	@Override
	public final ObservableList getMessageList() {
		return store.getRecords();
	}

	
	/* (non-Javadoc)
	 * @see com.dalvinix.mojo.call.MessageManager#findMessage(long)
	 */
	@Override
	public final SmsRecord findMessage(long messageId) {
		// MessageIdFilter only matches SMS or chat records with a set message id, so a messageId
		// of -1 finds nothing.
		List items = store.getRecords().getItems();
		return (SmsRecord) CollectionFinder.find(items, new MessageIdFilter(messageId));
	}
}
