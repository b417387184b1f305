/*
 * Checks the rules under the history, contacts and messages lists: the history table's round trip
 * and reload, account ordering, the name, number, message id and chat filters, and CallStatus
 * lookup by ordinal. Helpers build SIP accounts and SMS records that carry a message id, and check
 * one filter against a row of records.
 */
package com.dalvinix.mojo.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.db.CallHistory;

/** The rules under the history, contacts and messages lists (issues 7 and 8). */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
	@After
	public void tearDown() {
		SipEngine.instance = null; // the application built an engine that no test started
	}

	static void accepts(Filter filter, Object[] records, boolean... expected) {
		// Expected results pair with records by position, and a failure names the index of the
		// record.
		for (int i = 0; i < records.length; i++)
			assertEquals("record " + i, expected[i], filter.accept(records[i]));
	}

	static SmsRecord sms(String party, CallStatus status, long messageId) {
		SmsRecord sms = new SmsRecord(party, null, status);
		sms.setMessageId(messageId);
		return sms;
	}

	@Test
	public void historyTableRoundTrip() {
		assertTrue(CallHistory.loadHistory().isEmpty()); // creates the table
		HistoryManager log = new HistoryManager();
		MediaSession audio = new MediaSession(false, "sip:1@h", "One");
		audio.setStartTime(1234567890123L);
		audio.setInCallTime(65000);
		MediaSession video = new MediaSession(true, "sip:2@h", null);
		video.setStatus(CallStatus.Incoming);
		SmsRecord text = sms("sip:3@h", CallStatus.Outgoing, 7);
		text.setContent("hi");
		text.setSeen(true);
		log.addMessage(audio);
		log.addMessage(video);
		log.addMessage(text);

		// Loaded records come back newest first. The start time 1234567890123 returns as
		// 1234567890000, so it is kept in whole seconds; a video session loads as AudioVideo, a
		// null display name becomes the user part of its URI, and a status never set loads as
		// Missed.
		List loaded = CallHistory.loadHistory();
		assertEquals(3, loaded.size());
		SmsRecord t = (SmsRecord) loaded.get(0);
		assertEquals("hi", t.getContent());
		assertEquals(CallStatus.Outgoing, t.getStatus());
		assertTrue(t.isSeen());
		CallRecord v = (CallRecord) loaded.get(1);
		assertEquals(CallType.AudioVideo, v.getType());
		assertEquals(CallStatus.Incoming, v.getStatus());
		assertEquals("2", v.getDisplayName());
		CallRecord a = (CallRecord) loaded.get(2);
		assertEquals(CallType.Audio, a.getType());
		assertEquals(CallStatus.Missed, a.getStatus());
		assertEquals(1234567890000L, a.getStartTime());
		assertEquals(65000, a.getInCallTime());
		assertEquals("One", a.getDisplayName());
		assertFalse(a.isSeen());

		CallHistory.deleteEntry(v);
		assertEquals(2, CallHistory.loadHistory().size());
	}

	static SipAccount account(String user, String domain) {
		SipAccount account = new SipAccount();
		account.setUsername(user);
		account.setDomain(domain);
		return account;
	}

	@Test
	public void accountsSortByUserNameThenDomain() {
		SipAccount a = account("100", "a"), b = account("100", "b"), c = account("200", "a");
		// A copy compares equal; sorting goes by user name and then domain, so a (100, a) comes
		// before b (100, b) and both before c (200, a).
		assertEquals(0, a.compareTo(a.copy()));
		List accounts = new ArrayList(Arrays.asList(c, b, a));
		Collections.sort(accounts);
		assertEquals(Arrays.asList(a, b, c), accounts);
	}

	@Test
	public void reloadingHistoryReplacesTheListedRecords() {
		HistoryManager log = new HistoryManager();
		assertTrue(log.loadHistory()); // creates the table
		log.addMessage(new MediaSession(false, "sip:1@h", null));
		// One item after the reload means the loaded rows take the place of what the list held
		// rather than adding to it.
		assertTrue(log.loadHistory());
		assertEquals(1, log.getMessageList().getItems().size());
	}

	@Test
	public void nameFilterMatchesPartOfTheNameInAnyCase() {
		ContactEntry2 alice = new ContactEntry2(1, "Alice");
		// Matching ignores case and takes any part of the name; a null filter accepts every
		// contact.
		assertTrue(new NameFilter("LIC").accept(alice));
		assertFalse(new NameFilter("bob").accept(alice));
		assertTrue(new NameFilter(null).accept(alice));
	}

	@Test
	public void numberFilterMatchesAnyNumberExactly() {
		ContactEntry2 alice = new ContactEntry2(1, "Alice");
		alice.addNumber(Account.HOME, "5550100", "Home");
		alice.addNumber(Account.WORK, "200", "Work");
		// A number must equal one of the contact's numbers exactly, so the dashed form of 5550100
		// fails, and a null filter accepts no contact.
		assertTrue(new NumberFilter("200").accept(alice));
		assertFalse(new NumberFilter("555-0100").accept(alice));
		assertFalse(new NumberFilter(null).accept(alice));
	}

	@Test
	public void callStatusOfOrdinalFallsBackToOutgoing() {
		// Ordinal 3 is Failed, while 4 and -1 fall back to Outgoing.
		assertEquals(CallStatus.Failed, CallStatus.ofOrdinal(3));
		assertEquals(CallStatus.Outgoing, CallStatus.ofOrdinal(4));
		assertEquals(CallStatus.Outgoing, CallStatus.ofOrdinal(-1));
	}

	@Test
	public void messageIdFilterMatchesAssignedIdsOfMessages() {
		// Only a message whose id equals the filter's id matches; a call record and null are
		// rejected, and -1 matches nothing, even a message whose id is -1.
		accepts(new MessageIdFilter(5), new Object[] { sms("a", CallStatus.Outgoing, 5), sms("a", CallStatus.Outgoing, 6),
				new MediaSession(false, "a", null), null }, true, false, false, false);
		assertFalse(new MessageIdFilter(-1).accept(sms("a", CallStatus.Outgoing, -1)));
	}

	@Test
	public void smsChatFilterTakesOnlyMessages() {
		// Only message records pass; call records and null are rejected.
		accepts(new SmsChatFilter(), new Object[] { sms("a", CallStatus.Incoming, -1), new MediaSession(true, "a", null),
				null }, true, false, false);
	}
}
