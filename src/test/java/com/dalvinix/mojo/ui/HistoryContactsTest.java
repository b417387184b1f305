/*
 * Robolectric tests for the call history tab, the contacts tab and display-name lookup, together
 * with static helpers that MessagesTest also uses. A fake contacts provider serves two static row
 * lists, phone numbers and SIP addresses. start() refills the phone fixtures, registers the
 * provider and starts the engine, and stop() shuts the engine down after each test. Records are
 * written through the engine's message log and checked both in the screens' lists and in the
 * stored history. Screens post list changes and popups to the main looper, so the row and tap
 * helpers run it before and after acting, and actions that place calls need register() first.
 */
package com.dalvinix.mojo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.MediaSession;
import com.dalvinix.mojo.call.SipAccount;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.util.DisplayNames;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.db.CallHistory;

/** The history and contacts tabs, and the names shown for a party. */
@RunWith(RobolectricTestRunner.class)
public class HistoryContactsTest {
	/**
	 * Milliseconds in a day, 24 × 60 × 60 × 1000 = 86,400,000; the history test backdates records
	 * by whole days with it.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Column order of every fake contacts row: index 1 is the number or SIP address, 2 the type, 3
	 * the label, 4 the name, 5 the photo id and 6 the contact id that the provider's query filters
	 * on.
	 */
	static final String[] COLS = { "_id", "data1", "data2", "data3", "display_name", "photo_id", "contact_id" };
	/**
	 * Phone rows served for Phone.CONTENT_URI; static, so they outlive a test unless start()
	 * clears them.
	 */
	static final List<Object[]> ROWS = new ArrayList<Object[]>();
	static final List<Object[]> SIPS = new ArrayList<Object[]>(); // SIP address rows, in the same columns

	/** The phone's contacts: the rows a test writes, as the contacts provider serves them. */
	public static class Phones extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query builds a new cursor over the lists as they are now, so rows added later
			// show up on the next query.
			MatrixCursor cursor = new MatrixCursor(COLS);
			// Phone.CONTENT_URI gets the phone rows and any other URI gets the SIP rows;
			// projection, selection text and sort are ignored, and only the first selection
			// argument filters.
			for (Object[] row : uri.equals(Phone.CONTENT_URI) ? ROWS : SIPS)
				if (args == null || args[0].equals(String.valueOf(row[6]))) // Data.CONTENT_URI asks by contact id
					cursor.addRow(row);
			return cursor;
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static void phone(int contact, String name, String number, int type, String label) {
		// The row id is the list size plus one, so ids run 1, 2, 3 in insertion order; the photo
		// id is always 0.
		ROWS.add(new Object[] { ROWS.size() + 1, number, type, label, name, 0, contact });
	}

	/** Registers the provider with the test's contacts and starts the engine, as AutoLoginTask does. */
	static PortApplication start() {
		// Both lists are emptied before the fixtures go in: three contacts, ids 1 to 3, with two,
		// one and two numbers.
		ROWS.clear();
		SIPS.clear();
		phone(1, "Alice", "555-0100", Phone.TYPE_HOME, null);
		phone(1, "Alice", "555-0101", Phone.TYPE_MOBILE, "");
		phone(2, "Bob", "200", Phone.TYPE_WORK, "Desk");
		phone(3, "Carol", "301", Phone.TYPE_HOME, "");
		phone(3, "Carol", "302", Phone.TYPE_WORK, "");
		// The provider is registered before the engine starts, so the engine finds these rows
		// under the contacts authority from the start.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		PortApplication app = (PortApplication) RuntimeEnvironment.getApplication();
		SipEngine.getInstance().initialize(app);
		return app;
	}

	/** Registered: a stored account, the SDK's success, and the main screen that gives telephony its call intent. */
	static void register(PortApplication app) {
		SipAccount account = new SipAccount();
		account.setUsername("100");
		account.setPassword("pw");
		account.setServer("code");
		((AccountManager) SipEngine.getInstance().getLineController()).addAccount(account);
		// Reports a 200 success to the application in place of the SDK callback; the tests expect
		// calls and chats only after this.
		app.onRegisterSuccess("OK", 200);
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	static void stop() {
		// Checked first so tearDown does nothing when the engine is already down.
		if (SipEngine.getInstance().isInitialized())
			SipEngine.getInstance().shutdown();
	}

	static View row(AbsListView list, int position) {
		// Pending main-looper work runs first so the adapter's latest data is laid out; children
		// are indexed from the first visible row, so with row 0 visible, position 3 is child 3.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tap(AbsListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		// Idled again so work posted by the click, such as a popup or a toast, has happened before
		// the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the named action of the shown popup, which closes it, and gives the actions' titles. */
	static String popupAction(PortApplication app, String click) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		StringBuilder titles = new StringBuilder();
		// Child 0 of the tracks container is skipped; actions are read from child 1 onward and
		// joined with commas, giving for example Voice,Delete.
		for (int i = 1; i < tracks.getChildCount(); i++) {
			View item = tracks.getChildAt(i);
			String title = ((TextView) item.findViewById(R.id.title)).getText().toString();
			titles.append(i > 1 ? "," : "").append(title);
			if (title.equals(click))
				item.performClick();
		}
		// Fails when no title matched, since only a clicked action closes the popup.
		assertFalse(popup.isShowing());
		return titles.toString();
	}

	/** Opens the options menu as the framework does and picks its one item, "Clear entries". */
	static void clearEntries(android.app.Activity screen) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals("Clear entries", menu.getItem(0).getTitle().toString());
		screen.onOptionsItemSelected(menu.getItem(0));
	}

	static SipCall lastCall() {
		List calls = SipEngine.getInstance().getCalls().getCallList().getItems();
		// Calls are appended as they are placed, so the last item is the call the latest tap or
		// button made.
		return (SipCall) calls.get(calls.size() - 1);
	}

	PortApplication app;

	@Before
	public void setUp() {
		// The contacts filter text is static on the tab class; cleared so text typed in one test
		// does not filter the next test's tab.
		ScreenTabContacts.searchText = null;
		app = start();
	}

	@After
	public void tearDown() {
		stop();
	}

	static MediaSession call(boolean video, String party, long start, CallStatus status, long duration) {
		// The third constructor argument is left null; start time, status and in-call duration are
		// set afterwards, the duration in milliseconds.
		MediaSession record = new MediaSession(video, party, null);
		record.setStartTime(start);
		record.setStatus(status);
		record.setInCallTime(duration);
		return record;
	}

	/** Writes records through the history store, as a call's end or a message does. */
	static void store(CallRecord... records) {
		for (CallRecord record : records)
			SipEngine.getInstance().getMessageLog().addMessage(record);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyTabListsCallRecordsNewestFirstAfterRestart() {
		// Now is rounded down to a whole second, so 1,234,567 ms becomes 1,234,000, and every call
		// time below is derived from it.
		long now = System.currentTimeMillis() / 1000 * 1000;
		// Four records go in but the list shows three: the text message is not a history row.
		store(call(false, "sip:300@h", now - 5 * DAY, CallStatus.Missed, 0), new SmsRecord("sip:301@h", null, CallStatus.Incoming),
				call(true, "sip:302@h", now - DAY, CallStatus.Incoming, 3725000), call(false, "sip:303@h", now, CallStatus.Outgoing, 65000));
		// Shutting down and starting again means the tab can only show what was stored.
		SipEngine.getInstance().shutdown();
		SipEngine.getInstance().initialize(app);

		ScreenTabHistory tab = Robolectric.buildActivity(ScreenTabHistory.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.screen_tab_history_listView);
		assertEquals(3, list.getCount());
		// Newest first: now, one day back, five days back. Durations print as
		// hours:minutes:seconds, so 3,725,000 ms is 3,725 s = 1 h 2 min 5 s, shown 01:02:05, and
		// 65,000 ms is 00:01:05. Only today and yesterday get a word; older dates use the default
		// date-time format.
		String[][] expected = { { "303", "Today ", "00:01:05" }, { "302", "Yesterday ", "01:02:05" },
				{ "300", DateFormat.getDateTimeInstance().format(new Date(now - 5 * DAY)), "00:00:00" } };
		// Outgoing, incoming and missed records map to the out, in and failure icons, checked by
		// the drawable's resource id.
		int[] icons = { R.drawable.callhistory_out, R.drawable.callhistory_in, R.drawable.callhistory_failure };
		for (int i = 0; i < 3; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], text(row, R.id.screen_tab_history_item_av_textView_remote));
			String date = text(row, R.id.screen_tab_history_item_av_textView_date);
			assertTrue(date, date.startsWith(expected[i][1]) && date.endsWith(" " + expected[i][2]));
			ImageView icon = (ImageView) row.findViewById(R.id.screen_tab_history_item_av_imageView_type);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void historyRowOpensVoiceAndDeleteOnlyWhenRegistered() {
		// Both records start at time 0; the row order below puts the later-stored one, 401, first.
		store(call(false, "sip:400@h", 0, CallStatus.Outgoing, 0), call(false, "sip:401@h", 0, CallStatus.Incoming, 0));
		ScreenTabHistory tab = Robolectric.buildActivity(ScreenTabHistory.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.screen_tab_history_listView);

		// Unregistered, a tap shows only the network toast and opens no popup.
		tap(list, 0);
		assertEquals("please check your network and press the dialer!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getLatestPopupWindow());

		register(app);
		tap(list, 0);
		assertEquals("Voice,Delete", popupAction(app, "Voice"));
		assertEquals("sip:401@h", lastCall().getRemoteParty());

		// Row 1 is 400; deleting it removes it from the list and from the stored history.
		tap(list, 1);
		popupAction(app, "Delete");
		assertEquals(1, list.getCount());
		List stored = CallHistory.loadHistory();
		assertEquals(1, stored.size());
		assertEquals("sip:401@h", ((CallRecord) stored.get(0)).getRemoteParty());
	}

	@Test
	public void historyClearEntriesKeepsMessages() {
		// Two missed calls and one message; only the two calls become history rows.
		store(call(true, "sip:400@h", 0, CallStatus.Missed, 0), new SmsRecord("sip:401@h", null, CallStatus.Incoming),
				call(false, "sip:402@h", 0, CallStatus.Missed, 0));
		ScreenTabHistory tab = Robolectric.buildActivity(ScreenTabHistory.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.screen_tab_history_listView);
		assertEquals(2, list.getCount());

		// Clearing removes the call records from list and store; the message stays in the stored
		// history.
		clearEntries(tab);
		assertEquals(0, list.getCount());
		List stored = CallHistory.loadHistory();
		assertEquals(1, stored.size());
		assertTrue(stored.get(0) instanceof SmsRecord);
	}

	static String group(ExpandableListView list, int group) {
		// Group and child views are built straight from the adapter with no recycled view, so
		// children are read even while the group is collapsed; names and numbers are joined with "
		// | ".
		StringBuilder text = new StringBuilder(text(list.getExpandableListAdapter().getGroupView(group, false, null, list),
				R.id.screen_tab_contacts_item_textView_displayname));
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++)
			text.append(" | ").append(text(list.getExpandableListAdapter().getChildView(group, i, false, null, list),
					R.id.screen_tab_contacts_item_textView_displayname));
		return text.toString();
	}

	@Test
	public void contactsTabGroupsNumbersAndFiltersByName() {
		ScreenTabContacts tab = Robolectric.buildActivity(ScreenTabContacts.class).setup().get();
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.screen_tab_contacts_listView);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// A null or empty label gives the type's name and a non-empty label such as Desk wins;
		// numbers show without the hyphen, and the mobile number is listed before the home one.
		assertEquals("Alice | Mobile- 5550101 | Home- 5550100", group(list, 0));
		assertEquals("Bob | Desk- 200", group(list, 1));

		// Mixed-case text still matches the name, and the filter takes effect only after the main
		// looper runs.
		tab.searchField.setText("bO");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Bob | Desk- 200", group(list, 0));
	}

	@Test
	public void contactsTabListsSipAddresses() {
		// A work SIP address for contact 2, in the columns of COLS, with a null label.
		SIPS.add(new Object[] { 9, "bob@sip.example", SipAddress.TYPE_WORK, null, "Bob", 0, 2 });
		SipEngine.getInstance().getContactService().reload(); // reloads
		ScreenTabContacts tab = Robolectric.buildActivity(ScreenTabContacts.class).setup().get();
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.screen_tab_contacts_listView);
		// The SIP address is listed ahead of the phone number under the same contact, labelled by
		// its type.
		assertEquals("Bob | Work- bob@sip.example | Desk- 200", group(list, 1));
	}

	@Test
	public void contactsTabTapsOpenTheCallPopup() {
		register(app);
		ScreenTabContacts tab = Robolectric.buildActivity(ScreenTabContacts.class).setup().get();
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.screen_tab_contacts_listView);

		tap(list, 1); // Bob, one number: the popup at once
		assertFalse(list.isGroupExpanded(1));
		assertEquals("Voice", popupAction(app, "Voice"));
		assertEquals("200", lastCall().getRemoteParty());

		tap(list, 0); // Alice expands
		assertTrue(list.isGroupExpanded(0));
		tap(list, 4); // Carol (after Alice's two numbers and Bob) expands, Alice closes
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(0));
		tap(list, 3); // Carol's first number, right under her
		assertEquals("Voice", popupAction(app, "Voice"));
		assertEquals("301", lastCall().getRemoteParty());
	}

	@Test
	public void contactsLongPressEditsAndChangesReload() throws InterruptedException {
		ScreenTabContacts tab = Robolectric.buildActivity(ScreenTabContacts.class).setup().get();
		ExpandableListView list = (ExpandableListView) tab.findViewById(R.id.screen_tab_contacts_listView);
		// Long-pressing flat position 1, contact 2's collapsed group, starts an edit of that
		// contact by its id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, list.getItemIdAtPosition(1));
		Intent edit = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.parse("content://com.android.contacts/contacts/2"), edit.getData());

		// Polls for up to 500 × 20 ms = 10 s until something observes the phone URI, so the change
		// notified next has a listener.
		for (int i = 0; i < 500 && shadowOf(app.getContentResolver()).getContentObservers(Phone.CONTENT_URI).isEmpty(); i++)
			Thread.sleep(20);
		phone(4, "Dave", "400", Phone.TYPE_MOBILE, "");
		// Notifying the phone URI is what makes the tab reload; the new contact 4 then becomes the
		// fourth group.
		app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
		// Each round sleeps, then runs pending main-looper work, until the fourth group appears or
		// 10 s pass.
		for (int i = 0; i < 500 && list.getExpandableListAdapter().getGroupCount() < 4; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Dave | Mobile- 400", group(list, 3));
	}

	@Test
	public void namesPreferTheContactThenTheSipUser() {
		// Stored numbers match with the hyphen ignored and a SIP URI matches by its user part, 200
		// giving contact 2; an unmatched SIP URI falls back to its user part, and a plain string
		// comes back as is.
		assertEquals("Alice", DisplayNames.resolve("5550100"));
		assertEquals("Bob", DisplayNames.resolve("sip:200@host"));
		assertEquals("999", DisplayNames.resolve("sip:999@host"));
		assertEquals("tel-999", DisplayNames.resolve("tel-999"));
		assertEquals("Alice", new SmsRecord("5550101", null, CallStatus.Incoming).getDisplayName());
	}

	/** Stores the records from another thread, as the engine's threads do. */
	static void storeOffMainThread(CallRecord... records) throws InterruptedException {
		// Joined before returning, so the store is complete but any main-thread work it posted has
		// not yet run.
		Thread writer = new Thread(() -> store(records));
		writer.start();
		writer.join();
	}

	@Test
	public void historyChangedOffTheMainThreadReachesTheListOnIt() throws InterruptedException {
		ScreenTabHistory tab = Robolectric.buildActivity(ScreenTabHistory.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.screen_tab_history_listView);
		storeOffMainThread(call(false, "sip:400@h", 0, CallStatus.Outgoing, 0));
		assertEquals(0, list.getAdapter().getCount()); // the list was not told yet
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
	}

	@Test
	public void historyPopupShownAgainListsItsActionsOnce() {
		store(call(false, "sip:400@h", 0, CallStatus.Outgoing, 0));
		register(app);
		ScreenTabHistory tab = Robolectric.buildActivity(ScreenTabHistory.class).setup().get();
		tap((ListView) tab.findViewById(R.id.screen_tab_history_listView), 0);
		// Dismissing and showing the same popup again must not add its actions a second time.
		tab.actionPopup.dismiss();
		tab.actionPopup.show();
		assertEquals("Voice,Delete", popupAction(app, "Delete"));
	}
}
