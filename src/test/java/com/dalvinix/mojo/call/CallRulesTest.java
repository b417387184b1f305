/*
 * Checks the rules behind call handling against an engine that each test initializes on the
 * Robolectric application and shuts down afterwards: a call record's status and in-call time,
 * which keys send DTMF, the release of ringback tone generators, and how a call-type index maps
 * back to a type.
 */
package com.dalvinix.mojo.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;

import com.dalvinix.mojo.ui.CallState;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Ringer;
import com.portsip.PortSipSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/** The rules the call jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
	@Before
	public void setUp() {
		SipEngine.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		SipEngine.getInstance().shutdown();
	}

	/** Runs a call from the first state into INCALL (connected at connectTime) and TERMINATED; returns its record. */
	private static CallRecord run(CallState first, long connectTime) {
		// The record read at index 0 belongs to this run, as the differing statuses asserted below
		// show, so the message list holds the newest record first.
		SipCall call = new SipCall(1, 0);
		call.setState(first, null);
		call.connectTime = connectTime;
		call.setState(CallState.INCALL, null);
		call.setState(CallState.TERMINATED, null);
		return (CallRecord) SipEngine.getInstance().messageLog.getMessageList().getItems().get(0);
	}

	@Test
	public void setStateCountsAnsweredCallsAndTimesFromConnectToEnd() {
		// Connected a minute before the end, so the in-call time must run from connectTime to the
		// record's end time and reach at least 60000 ms.
		long connectTime = System.currentTimeMillis() - 60000;
		CallRecord answered = run(CallState.INPROGRESS, connectTime);
		assertEquals(CallStatus.Outgoing, answered.getStatus());
		assertEquals(answered.getEndTime() - connectTime, answered.getInCallTime());
		assertTrue(answered.getInCallTime() >= 60000);

		// A connectTime of 0 leaves the in-call time at 0 even though the call passed through
		// INCALL.
		CallRecord unconnected = run(CallState.INPROGRESS, 0);
		assertEquals(CallStatus.Outgoing, unconnected.getStatus());
		assertEquals(0, unconnected.getInCallTime());

		CallRecord incoming = run(CallState.INCOMING, connectTime);
		assertEquals(CallStatus.Incoming, incoming.getStatus());
		assertEquals(incoming.getEndTime() - connectTime, incoming.getInCallTime());
	}

	@Test
	public void sendDtmfMapsDigitsStarAndHashOnTheActiveCallOnly() {
		// With no active call even a digit is refused; once activeCallId holds a call, digits go
		// out as their own value, '*' as 10 and '#' as 11, and 'A' is refused without being sent,
		// which leaves six codes.
		TelephonyManager tel = SipEngine.getInstance().telephony;
		PortSipSdk sdk = tel.sdk;
		assertFalse(tel.sendDtmf('1'));
		tel.activeCallId = sdk.call("555", true, false);
		for (char key : "0719*#".toCharArray())
			assertTrue(tel.sendDtmf(key));
		assertFalse(tel.sendDtmf('A'));
		assertEquals(Arrays.asList("0:0", "0:7", "0:1", "0:9", "0:10", "0:11"), sdk.getDtmfCodes());
	}

	@Implements(ToneGenerator.class)
	public static class ReleaseCountingToneGenerator {
		/**
		 * Static because Robolectric creates the shadow instances itself, so the test zeroes it
		 * before use.
		 */
		static int released;

		@Implementation
		protected void release() {
			released++;
		}
	}

	@Test
	@Config(shadows = ReleaseCountingToneGenerator.class)
	public void stopToneReleasesEachRingbackToneGenerator() {
		ReleaseCountingToneGenerator.released = 0;
		Ringer ringer = new Ringer(RuntimeEnvironment.getApplication());
		// Two start and stop rounds giving two releases shows that each stopTone releases the
		// generator its startTone made.
		for (int i = 0; i < 2; i++) {
			ringer.startTone();
			ringer.stopTone();
		}
		assertEquals(2, ReleaseCountingToneGenerator.released);
	}

	@Test
	public void callTypeFromIndexFallsBackToNoneOutOfRange() {
		// Index 0 and both out-of-range sides give None.
		assertEquals(CallType.None, CallType.fromIndex(-1));
		assertEquals(CallType.None, CallType.fromIndex(0));
		assertEquals(CallType.Video, CallType.fromIndex(2));
		assertEquals(CallType.FileTransfer, CallType.fromIndex(6));
		assertEquals(CallType.None, CallType.fromIndex(7));
	}
}
