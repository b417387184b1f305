/*
 * Robolectric tests for incoming and outgoing out-of-dialog messages, the messages tab, the chat
 * screen and calls placed from it, and the unseen counter. They reuse HistoryContactsTest's
 * fixture contacts, engine start and stop, and its helpers for rows, taps, registration and the
 * menu. Messages arrive through the application's receive callback and leave through the SDK,
 * whose sent list the tests read; send results come back through the success and failure
 * callbacks. Screens observe the engine's message list, and changes reach their lists when the
 * main looper runs.
 */
package com.dalvinix.mojo.ui;

import static com.dalvinix.mojo.ui.HistoryContactsTest.clearEntries;
import static com.dalvinix.mojo.ui.HistoryContactsTest.lastCall;
import static com.dalvinix.mojo.ui.HistoryContactsTest.register;
import static com.dalvinix.mojo.ui.HistoryContactsTest.row;
import static com.dalvinix.mojo.ui.HistoryContactsTest.tap;
import static com.dalvinix.mojo.ui.HistoryContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.MediaSession;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.util.ObservableList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.db.CallHistory;

/** Receiving messages, the messages tab, the chat screen and calls from it. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	PortApplication app;

	@Before
	public void setUp() {
		app = HistoryContactsTest.start();
	}

	@After
	public void tearDown() {
		HistoryContactsTest.stop();
	}

	/** The network delivers a message, then a second passes. */
	void receive(String from, String name, String mime, String subMime, String text) {
		// Passes the sender name, sender URI, a fixed local name and URI, the two MIME type parts
		// and the body bytes with their length; then advances the main looper one second of clock
		// time so delayed posts also run.
		app.onRecvOutOfDialogMessage(name, from, "Me", "sip:100@h", mime, subMime, text.getBytes(), text.length());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static List messages() {
		// Live list of the message log; index 0 is the newest record.
		return SipEngine.getInstance().getMessageLog().getMessageList().getItems();
	}

	Notification notification() {
		// The messages notification is looked up by id 1; null when none was posted.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
	}

	Object lastSent() {
		// The SDK keeps every sent message, each comparing equal to receiver:text, for example
		// sip:200@h:hello.
		List sent = app.getSipSdk().getMessages();
		return sent.get(sent.size() - 1);
	}

	static ScreenChat chat(String remote) {
		// A null remote gives a chat with no party, which shows the receiver field.
		return Robolectric.buildActivity(ScreenChat.class, new Intent().putExtra("remote", remote)).setup().get();
	}

	static void send(ScreenChat chat, String text) {
		chat.composeField.setText(text);
		chat.sendButton.performClick();
	}

	/** Which side spacer a chat balloon shows. */
	static String side(View row) {
		// Gives left or right, an empty string when neither spacer shows, or leftright when both
		// do.
		return (row.findViewById(R.id.screen_chat_item_linearLayout_left).getVisibility() == View.VISIBLE ? "left" : "")
				+ (row.findViewById(R.id.screen_chat_item_linearLayout_right).getVisibility() == View.VISIBLE ? "right" : "");
	}

	@Test
	public void plainTextIsStoredAndNotified() {
		receive("sip:200@h", "Bobby", "application", "vnd.3gpp.sms", "binary");
		// A non-text MIME type is dropped: no record and no notification.
		assertEquals(0, messages().size());
		assertNull(notification());

		receive("sip:200@h", "Bobby", "text", "plain", "hello");
		SmsRecord sms = (SmsRecord) messages().get(0);
		assertEquals(CallStatus.Incoming, sms.getStatus());
		assertEquals("sip:200@h", sms.getRemoteParty());
		assertEquals("hello", sms.getContent());
		// The same message is also in the persisted history.
		assertEquals("hello", ((SmsRecord) CallHistory.loadHistory().get(0)).getContent());
		assertEquals("Port Message", notification().extras.getString(Notification.EXTRA_TITLE));
		assertEquals("hello", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void notificationOpensMessagesTabWithOneRowPerParty() {
		receive("sip:200@h", "Bobby", "text", "plain", "one");
		receive("sip:500@h", "Eve", "text", "plain", "two");
		// Sent to the first party, so that party's newest content is this reply; the call record
		// for 600 is not a messages-tab row.
		SipEngine.getInstance().getTelephony().sendMessage("sip:200@h", "hi bob", 6);
		HistoryContactsTest.store(new MediaSession(false, "sip:600@h", null));

		// The notification's saved intent opens the main screen, which forwards to the messages
		// tab both on a fresh start and through a new intent on a running screen.
		Intent open = shadowOf(notification().contentIntent).getSavedIntent();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ScreenTabMessages.class.getName(), opened.getComponent().getClassName());
		ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
		running.newIntent(open); // the same notification on a running app
		assertEquals(opened.getComponent(), shadowOf(running.get()).getNextStartedActivity().getComponent());
		ScreenTabMessages tab = Robolectric.buildActivity(ScreenTabMessages.class, opened).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.screen_tab_messages_listView);
		assertEquals(2, list.getCount());
		// One row per party, newest first: 200 shows contact 2's name rather than the name it
		// arrived with, 500 matches no contact and shows its arrival name, and both rows show 2 in
		// the unseen field.
		String[][] expected = { { "Bob", "hi bob" }, { "Eve", "two" } };
		for (int i = 0; i < 2; i++) {
			View row = row(list, i);
			assertEquals(expected[i][0], text(row, R.id.screen_tab_messages_item_textView_remote));
			assertEquals(expected[i][1], text(row, R.id.screen_tab_messages_item_textView_content));
			assertTrue(text(row, R.id.screen_tab_messages_item_textView_date).startsWith("Today "));
			assertEquals("2", text(row, R.id.screen_tab_messages_item_textView_unseen));
		}

		Button newChat = (Button) tab.findViewById(R.id.btn_sure);
		tap(list, 1);
		assertEquals("please Login first", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so the next check proves the new-chat button toasts on its
		// own.
		ShadowToast.reset();
		newChat.performClick();
		assertEquals("please Login first", ShadowToast.getTextOfLatestToast());
		// Neither the row tap nor the button opens a screen before registration.
		assertNull(shadowOf(tab).getNextStartedActivity());

		register(app);
		tap(list, 1);
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(ScreenChat.class.getName(), chat.getComponent().getClassName());
		assertEquals("sip:500@h", chat.getStringExtra("remote"));
		newChat.performClick();
		chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(ScreenChat.class.getName(), chat.getComponent().getClassName());
		// The new-chat button opens a chat with no remote party.
		assertNull(chat.getStringExtra("remote"));

		// Clearing the messages tab removes the messages from the store and keeps the call record.
		clearEntries(tab);
		assertEquals(0, list.getCount());
		List stored = CallHistory.loadHistory();
		assertEquals(1, stored.size());
		assertTrue(stored.get(0) instanceof MediaSession);
	}

	@Test
	public void chatListsThePartysMessagesAndSends() {
		receive("sip:200@h", "Bobby", "text", "plain", "one");
		receive("sip:500@h", "Eve", "text", "plain", "two");
		ScreenChat chat = chat("sip:200@h");
		ListView list = (ListView) chat.findViewById(R.id.screen_chat_listView);
		// Only this party's own message is listed; the other party's is not.
		assertEquals(1, list.getCount());
		assertFalse(chat.sendButton.isEnabled());
		chat.composeField.setText("hello");
		assertTrue(chat.sendButton.isEnabled());
		chat.sendButton.performClick();

		assertEquals("sip:200@h:hello", lastSent());
		SmsRecord out = (SmsRecord) messages().get(0);
		assertEquals(CallStatus.Outgoing, out.getStatus());
		// The record's message id equals the number of messages the SDK has sent, here the first.
		assertEquals(app.getSipSdk().getMessages().size(), out.getMessageId());
		assertEquals("", chat.composeField.getText().toString());
		assertFalse(chat.sendButton.isEnabled());
		assertEquals(2, list.getCount());
		// Incoming balloons show the left spacer and outgoing ones the right.
		assertEquals("left", side(row(list, 0)));
		assertEquals("right", side(row(list, 1)));
		assertEquals("hello", text(row(list, 1), R.id.screen_chat_item_textView));

		send(chat, "bye");
		shadowOf(Looper.getMainLooper()).idle(); // the chat draws it as sent
		// Index 0 is now the newest record, the second message sent.
		SmsRecord failed = (SmsRecord) messages().get(0);
		// The failure callback marks the second message by its id; the success for the first
		// leaves it outgoing.
		app.onSendOutOfDialogMessageFailure(failed.getMessageId(), "Me", "sip:100@h", "", "sip:200@h", "Not found", 404);
		app.onSendOutOfDialogMessageSuccess(out.getMessageId(), "Me", "sip:100@h", "", "sip:200@h");
		assertEquals(3, list.getCount());
		for (int i = 0; i < 3; i++) { // the failed one shows black in the open chat
			TextView balloon = (TextView) row(list, i).findViewById(R.id.screen_chat_item_textView);
			// Text colors: 0xFF000000 for the failed message, 0xFF333300 for the others.
			assertEquals(balloon.getText().toString(), "bye".equals(balloon.getText().toString()) ? 0xFF000000 : 0xFF333300,
					balloon.getCurrentTextColor());
		}
		List stored = CallHistory.loadHistory(); // newest first, as updated
		assertEquals(CallStatus.Failed, ((SmsRecord) stored.get(0)).getStatus());
		assertEquals(CallStatus.Outgoing, ((SmsRecord) stored.get(1)).getStatus());
	}

	@Test
	public void emptyChatTakesTheTypedReceiver() {
		ScreenChat chat = chat(null);
		// With no party the receiver field shows and the call buttons are hidden; after the first
		// send the chat keeps the typed receiver and swaps the two.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_receiver).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.layout_call).getVisibility());
		chat.receiverField.setText("sip:700@h");
		send(chat, "hey");
		assertEquals("sip:700@h:hey", lastSent());
		assertEquals(View.GONE, chat.findViewById(R.id.layout_receiver).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_call).getVisibility());
		assertEquals(1, ((ListView) chat.findViewById(R.id.screen_chat_listView)).getCount());
	}

	@Test
	public void chatCallButtonsCallThePartyWhenRegistered() {
		ScreenChat chat = chat("sip:200@h");
		chat.findViewById(R.id.screen_chat_button_audio_call).performClick();
		// Unregistered, the call button places no call.
		assertEquals(0, SipEngine.getInstance().getCalls().getCallList().getItems().size());

		register(app);
		chat.findViewById(R.id.screen_chat_button_audio_call).performClick();
		assertEquals("sip:200@h", lastCall().getRemoteParty());
		// The audio button places media type 0 and the video button 2, and the SDK holds a session
		// for the call's id.
		assertEquals(0, lastCall().getMediaType());
		chat.findViewById(R.id.screen_chat_button_video_call).performClick();
		assertEquals("sip:200@h", lastCall().getRemoteParty());
		assertEquals(2, lastCall().getMediaType());
		assertTrue(app.getSipSdk().hasSession(lastCall().getCallId()));
	}

	@Test
	public void unseenCounterCountsTheFirstMessageOfEachParty() {
		UnseenCounter counter = new UnseenCounter();
		SmsRecord seen = new SmsRecord("b", null, CallStatus.Incoming);
		seen.setSeen(true);
		Object[] records = { new SmsRecord("a", null, CallStatus.Incoming), new SmsRecord("a", null, CallStatus.Incoming),
				seen, new MediaSession(false, "c", null), null };
		// Trace: the first a is accepted, the second a is refused as the same party, the seen b is
		// accepted but not counted, and the call record and null are refused, so the unseen count
		// is 1.
		boolean[] accepted = { true, false, true, false, false };
		for (int i = 0; i < records.length; i++)
			assertEquals("record " + i, accepted[i], counter.accept(records[i]));
		assertEquals(1, counter.getUnseenCount());
		// Forgetting the parties resets the count and lets a party already seen be accepted again.
		counter.clearRemoteParties();
		assertEquals(0, counter.getUnseenCount());
		assertTrue(counter.accept(records[1]));
	}

	@Test
	public void chatChangedOffTheMainThreadReachesTheListOnIt() throws InterruptedException {
		ListView list = (ListView) chat("sip:200@h").findViewById(R.id.screen_chat_listView);
		HistoryContactsTest.storeOffMainThread(new SmsRecord("sip:200@h", null, CallStatus.Incoming));
		assertEquals(0, list.getAdapter().getCount()); // the list was not told yet
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
	}

	@Test
	public void closedChatAndTabsStopObservingTheMessages() {
		ObservableList messages = SipEngine.getInstance().getMessageLog().getMessageList();
		// Each screen opened with the same intent adds one observer to the message list and must
		// remove it when destroyed.
		Class[] screens = { ScreenChat.class, ScreenTabMessages.class, ScreenTabHistory.class };
		for (Class screen : screens) {
			int observers = messages.countObservers();
			ActivityController opened = Robolectric.buildActivity(screen, new Intent().putExtra("remote", "sip:200@h")).setup();
			assertEquals(observers + 1, messages.countObservers());
			opened.pause().stop().destroy();
			assertEquals(screen.getSimpleName(), observers, messages.countObservers());
		}
	}
}
