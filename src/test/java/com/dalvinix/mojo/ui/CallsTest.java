/*
 * Exercises call handling end to end under Robolectric: the dial pad, placing and refusing calls,
 * the ScreenAV fragments that follow each call's state, in-call controls, local and far-end
 * endings, incoming calls, the proximity sensor, notifications, and activity and observer
 * bookkeeping. Most tests first register a stored account through registeredMain. They then place
 * calls through TelephonyManager or the home screen, and play the far end by calling
 * PortApplication's SDK callbacks such as onInviteAnswered and onInviteClosed directly on the test
 * thread. Results are read from the SDK object's state, the call list, the message log and the
 * fragment shown in screen_av_relativeLayout. Every ScreenAV built is kept in opened so tearDown
 * can destroy it before the engine shuts down.
 */
package com.dalvinix.mojo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.SipAccount;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;
import com.portsip.PortSipSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The call jobs, driven through the app's screens, listeners and the far-end SDK events. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
	private PortApplication app;
	private PortSipSdk sdk;
	private TelephonyManager tel;
	/**
	 * Controllers of every ScreenAV a test builds, destroyed in tearDown.
	 */
	private final List<ActivityController<ScreenAV>> opened = new ArrayList<ActivityController<ScreenAV>>();

	@Before
	public void setUp() {
		app = (PortApplication) RuntimeEnvironment.getApplication();
		// The engine must be initialised before the SDK and telephony objects are read from it.
		SipEngine.getInstance().initialize(app);
		sdk = app.getSipSdk();
		tel = SipEngine.getInstance().getTelephony();
	}

	@After
	public void tearDown() {
		for (ActivityController<ScreenAV> screen : opened)
			screen.pause().stop().destroy(); // stops the fragments' timers
		// Runs after the screens are destroyed, so no fragment is left ticking against a shut
		// engine.
		SipEngine.getInstance().shutdown();
	}

	/** A stored account registered as onRegisterSuccess does it, and the main screen started. */
	private AccountManager registeredMain() {
		AccountManager accounts = (AccountManager) SipEngine.getInstance().getLineController();
		SipAccount account = new SipAccount();
		account.setUsername("100");
		account.setPassword("pw");
		account.setServer("srv");
		accounts.addAccount(account);
		// Calls the success callback directly in place of a server reply. MainActivity is built
		// because it hands telephony the call intent that opens ScreenAV.
		app.onRegisterSuccess("OK", 200);
		Robolectric.buildActivity(MainActivity.class).setup();
		return accounts;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 500 passes of 20 ms (about 10 s), idling the looper each time; the condition is
		// asserted once at the end rather than failing early.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the ScreenAV that the call intent asked for. */
	private ScreenAV openAV() {
		// Skips started intents for other activities until one for ScreenAV; the assertion fails
		// if none is left.
		Intent next;
		do
			next = shadowOf(app).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(ScreenAV.class.getName()));
		assertNotNull(next);
		opened.add(Robolectric.buildActivity(ScreenAV.class, next).setup());
		return opened.get(opened.size() - 1).get();
	}

	private static Fragment shown(ScreenAV av) {
		// Idles first so pending fragment transactions are committed before the lookup.
		idle();
		return av.getSupportFragmentManager().findFragmentById(R.id.screen_av_relativeLayout);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static int icon(View root, int id) {
		// The resource id the button's current drawable was created from.
		return shadowOf(((ImageButton) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static SipCall find(long id) {
		return SipEngine.getInstance().getCalls().findCall(id);
	}

	private static CallRecord lastRecord() {
		List records = SipEngine.getInstance().getMessageLog().getMessageList().getItems(); // newest first
		return (CallRecord) records.get(0);
	}

	private void answer(long id) {
		app.onInviteAnswered(id, "", "", "", "", "", "", true, false);
	}

	/**
	 * Reads the colour matrix of the ColorMatrixColorFilter that the pad sets on a key's
	 * background.
	 */
	private static float[] tint(View key) {
		ColorMatrix matrix = new ColorMatrix();
		((ColorMatrixColorFilter) key.getBackground().getColorFilter()).getColorMatrix(matrix);
		return matrix.getArray();
	}

	@Test
	public void dialPadInsertsAtCursorDeletesAndTintsHeldKey() {
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		View pad = home.getWindow().getDecorView();
		// Traced: 1, 2 give "12"; the cursor moves to 1; star gives "1*2" and jinhao "1*#2"; a
		// long press on 0 inserts "+" ("1*#+2"); a click on 0 gives "1*#+02". Delete then removes
		// the character before the cursor, giving "1*#+2" with the cursor at 4.
		click(pad, R.id.number1);
		click(pad, R.id.number2);
		home.numberField.setSelection(1);
		click(pad, R.id.star);
		click(pad, R.id.jinhao);
		pad.findViewById(R.id.number0).performLongClick();
		click(pad, R.id.number0);
		assertEquals("1*#+02", home.numberField.getText().toString());
		click(pad, R.id.deleteNumber);
		assertEquals("1*#+2", home.numberField.getText().toString());
		assertEquals(4, home.numberField.getSelectionStart());

		View key = pad.findViewById(R.id.number5);
		// A press tints the key with scaleMatrix and the release restores identityMatrix.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertArrayEquals(ScreenHome.scaleMatrix, tint(key), 0f);
		key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		assertArrayEquals(ScreenHome.identityMatrix, tint(key), 0f);
	}

	@Test
	public void voiceCallAsksSdkListsCallAndOpensTryingView() {
		registeredMain();
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		View pad = home.getWindow().getDecorView();
		// Three presses of 5 dial "555".
		for (int i = 0; i < 3; i++)
			click(pad, R.id.number5);
		click(pad, R.id.voiceCall);

		// The call is listed in INPROGRESS and has an SDK session at once, before any far-end
		// event.
		SipCall call = (SipCall) SipEngine.getInstance().getCalls().getCallList().getItems().get(0);
		assertEquals(CallState.INPROGRESS, call.getState());
		assertEquals("555", call.getRemoteParty());
		assertTrue(sdk.hasSession(call.getCallId()));
		Fragment trying = shown(openAV());
		assertTrue(trying instanceof CallStatusFragment);
		assertEquals("outgoing audio call", text(trying.getView(), R.id.view_call_trying_textView_info));
		assertEquals("555", text(trying.getView(), R.id.view_call_trying_textView_remote));
	}

	@Test
	public void voiceCallRefusedWithoutNumberWhileLoggingInAndLoggedOut() {
		AccountManager accounts = registeredMain();
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		View pad = home.getWindow().getDecorView();
		// The refusals come in order: no number, then state 2 (logging in), then state 0. No call
		// is created by any of them.
		click(pad, R.id.voiceCall);
		assertEquals("please input number first", ShadowToast.getTextOfLatestToast());
		click(pad, R.id.number5);
		accounts.setStatus(2, null);
		click(pad, R.id.voiceCall);
		assertEquals("is on logining, please wait a moment", ShadowToast.getTextOfLatestToast());
		accounts.setStatus(0, null);
		click(pad, R.id.voiceCall);
		assertEquals("please login at first", ShadowToast.getTextOfLatestToast());
		assertTrue(SipEngine.getInstance().getCalls().getCallList().getItems().isEmpty());
	}

	@Test
	public void answerSwapsToInCallViewAndCountsDuration() throws Exception {
		registeredMain();
		long id = tel.placeCall("555", 0);
		ScreenAV av = openAV();
		// Answering moves the call to INCALL with a connect time, and ScreenAV swaps to
		// CallAudioFragment, whose duration must tick to between 00:01 and 00:09.
		answer(id);
		assertEquals(CallState.INCALL, find(id).getState());
		assertTrue(find(id).getConnectTime() > 0);
		final CallAudioFragment audio = (CallAudioFragment) shown(av);
		waitFor(() -> audio.durationView.getText().toString().matches("00:0[1-9]"));

		// A call placed with media 1 shows VideoCallFragment once answered.
		long video = tel.placeCall("556", 1);
		ScreenAV videoAV = openAV();
		answer(video);
		assertTrue(shown(videoAV) instanceof VideoCallFragment);
	}

	/** Keypad and menu of an answered call's in-call view. */
	private void checkControls(View root, long id) {
		View keypad = root.findViewById(R.id.dong_keyboard_view);
		View menu = root.findViewById(R.id.dong_menuboard_view);
		click(root, R.id.dong_view_call_incall_showKeyboard);
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(View.GONE, menu.getVisibility());
		click(root, R.id.dong_view_number5);
		click(root, R.id.dong_view_star);
		// Set between the star and the sharp: the digits are sent as 5, 10 and 11, and only the
		// one after the switch carries a first field of 1 instead of 0.
		SipEngine.getInstance().getAudio().getCodecConfig().getEntry("DTMF of INFO").setBooleanValue(true);
		click(root, R.id.dong_view_sharp);
		assertEquals("5*#", text(root, R.id.dong_view_call_incall_audio_showKeyboardNumber));
		assertEquals(Arrays.asList("0:5", "0:10", "1:11"), sdk.getDtmfCodes());

		// Showing the menu board hides the keypad, just as showing the keypad hid the menu.
		click(root, R.id.dong_view_call_incall_showMenuboard);
		assertEquals(View.GONE, keypad.getVisibility());
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(root, R.id.mute);
		assertTrue(sdk.isMuted(id));
		assertEquals(R.drawable.mic_mute, icon(root, R.id.mute));
		// Hold toggles; the icon is hold while held and unhold otherwise.
		click(root, R.id.hold);
		assertTrue(sdk.isHeld(id));
		assertEquals(R.drawable.hold, icon(root, R.id.hold));
		click(root, R.id.hold);
		assertFalse(sdk.isHeld(id));
		assertEquals(R.drawable.unhold, icon(root, R.id.hold));
		click(root, R.id.switch_player);
		assertTrue(sdk.isLoudspeaker());
		assertEquals(R.drawable.speaker, icon(root, R.id.switch_player));
	}

	@Test
	public void audioCallControlsReachSdkAndBoardsExcludeEachOther() {
		registeredMain();
		ScreenAV av = call("555", 0, true);
		checkControls(shown(av).getView(), av.sessionId);
	}

	@Test
	public void videoCallControlsReachSdkAndCameraSwitches() {
		registeredMain();
		ScreenAV av = call("555", 2, true);
		View root = shown(av).getView();
		checkControls(root, av.sessionId);
		// Each tap alternates between device 1 at orientation 270 and device 0 at orientation 90.
		click(root, R.id.switch_camera);
		assertEquals(1, sdk.getVideoDeviceId());
		assertEquals(270, sdk.getVideoOrientation());
		click(root, R.id.switch_camera);
		assertEquals(0, sdk.getVideoDeviceId());
		assertEquals(90, sdk.getVideoOrientation());
	}

	/** Places a call, opens its ScreenAV and, if asked, has the far end answer it. */
	private ScreenAV call(String party, int media, boolean answered) {
		long id = tel.placeCall(party, media);
		ScreenAV av = openAV();
		if (answered)
			answer(id);
		return av;
	}

	/** The call is gone, its history record written, the terminated view shown, then ScreenAV closes. */
	private void checkEnded(ScreenAV av, String party, long connectTime, String shownText) throws InterruptedException {
		// With a connect time the record is Outgoing, with in-call time equal to its end time
		// minus the connect time; without one it is Missed with 0. The terminated view is a
		// CallTryingFragment, and the screen finishes after a delay, hence the wait.
		assertNull(find(av.sessionId));
		CallRecord record = lastRecord();
		assertEquals(party, record.getRemoteParty());
		assertEquals(connectTime > 0 ? CallStatus.Outgoing : CallStatus.Missed, record.getStatus());
		assertEquals(connectTime > 0 ? record.getEndTime() - connectTime : 0, record.getInCallTime());
		assertTrue(connectTime == 0 || record.getEndTime() >= connectTime);
		Fragment end = shown(av);
		assertTrue(end instanceof CallTryingFragment);
		assertEquals(shownText, text(end.getView(), R.id.view_call_trying_textView_info));
		assertEquals(party, text(end.getView(), R.id.view_call_trying_textView_remote));
		waitFor(av::isFinishing);
	}

	@Test
	public void hangUpFromTryingAudioAndVideoViews() throws Exception {
		registeredMain();
		int[] buttons = { R.id.view_call_trying_imageButton_hang, R.id.dong_view_call_incall_Button_hang,
				R.id.dong_view_call_incall_Button_hang };
		for (int i = 0; i < 3; i++) {
			// Pass 0 hangs up an unanswered audio call "550" from the trying view. Pass 1 hangs up
			// an answered audio call "551" and pass 2 an answered media-2 call "552", each with
			// the in-call hang button.
			ScreenAV av = call("55" + i, i == 2 ? 2 : 0, i > 0);
			long connectTime = find(av.sessionId).getConnectTime();
			click(shown(av).getView(), buttons[i]);
			assertFalse(sdk.hasSession(av.sessionId));
			checkEnded(av, "55" + i, connectTime, "terminate");
		}
	}

	@Test
	public void farEndCloseAndFailureEndTheCall() throws Exception {
		registeredMain();
		ScreenAV av = call("555", 0, true);
		long connectTime = find(av.sessionId).getConnectTime();
		// Mute and loudspeaker are turned on first so the check after the far-end close shows that
		// closing resets them.
		click(shown(av).getView(), R.id.mute);
		click(shown(av).getView(), R.id.switch_player);
		app.onInviteClosed(av.sessionId);
		checkEnded(av, "555", connectTime, "call terminated");
		assertFalse(tel.isMuted() || tel.isLoudspeaker() || sdk.isLoudspeaker()); // the audio reset

		av = call("556", 0, false);
		// An unanswered call failing with 486 is logged as Missed and shows the SDK's reason text.
		app.onInviteFailure(av.sessionId, "Busy Here", 486);
		checkEnded(av, "556", 0, "Busy Here");
	}

	@Test
	public void incomingCallRingsOpensScreenAndSecondIsTerminated() {
		// Registers media info for the default ringtone so ShadowMediaPlayer can play it; the
		// create listener captures each player the app makes.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
				new ShadowMediaPlayer.MediaInfo());
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		registeredMain();
		// Incoming session 7 is listed as INCOMING, starts the ringtone, and opens a ringing view
		// naming "bob".
		app.onInviteIncoming(7, "Bob", "sip:bob@example.com", "", "", "", "", true, false);
		assertEquals(CallState.INCOMING, find(7).getState());
		assertTrue(players.get(0).isPlaying());
		Fragment ringing = shown(openAV());
		assertEquals("incoming audio call", text(ringing.getView(), R.id.view_call_trying_textView_info));
		assertEquals("bob", text(ringing.getView(), R.id.view_call_trying_textView_remote));

		// A second incoming call while one exists is not listed; it is logged with its SIP URI,
		// and the first call keeps ringing and stays the one mute acts on.
		app.onInviteIncoming(8, "Eve", "sip:eve@example.com", "", "", "", "", true, true);
		assertNull(find(8));
		assertEquals(1, SipEngine.getInstance().getCalls().getCallList().getItems().size());
		assertEquals("sip:eve@example.com", lastRecord().getRemoteParty());
		assertTrue(players.get(0).isPlaying()); // the first call still rings, and stays the active one
		assertTrue(tel.toggleMute() && sdk.isMuted(7));

		app.onInviteClosed(7);
		// Once 7 has closed, a new incoming call with the last flag true shows the incoming video
		// text.
		app.onInviteIncoming(9, "Eve", "sip:eve@example.com", "", "", "", "", true, true);
		assertEquals("incoming video call", text(shown(openAV()).getView(), R.id.view_call_trying_textView_info));
	}

	@Test
	public void failedSdkCallLeavesNoCallAndTheNextIncomingRings() {
		registeredMain();
		// An empty callee gives -1 and leaves no call behind, and the next incoming call is still
		// accepted.
		assertEquals(-1, tel.placeCall("", 0)); // the SDK refuses an empty callee
		assertTrue(SipEngine.getInstance().getCalls().getCallList().getItems().isEmpty());
		app.onInviteIncoming(7, "Bob", "sip:bob@example.com", "", "", "", "", true, false);
		assertEquals(CallState.INCOMING, find(7).getState());
	}

	@Test
	public void proximityNearShowsSensorViewAndFarRestoresCallView() {
		Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
		// Maximum range 5: a reading of 0 swaps in ProximityFragment, and a reading of 5 swaps the
		// audio view back.
		shadowOf(proximity).setMaximumRange(5f);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(proximity);
		registeredMain();
		ScreenAV av = call("555", 0, true);
		assertTrue(shown(av) instanceof CallAudioFragment);

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 0f }).build());
		assertTrue(shown(av) instanceof ProximityFragment);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] { 5f }).build());
		assertTrue(shown(av) instanceof CallAudioFragment);
	}

	private String target(int notificationId) {
		// Returns "content title>target short class name" for the notification with that id, or
		// null when none is posted.
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(notificationId);
		if (notification == null)
			return null;
		return shadowOf(notification).getContentTitle() + ">"
				+ shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
	}

	@Test
	public void notificationsPointAtCallScreenWhileACallExists() {
		registeredMain();
		// Before a call, this notification opens ScreenLogo. While a call exists a second
		// notification is posted and both open ScreenAV; hanging up removes the second one and
		// restores the first.
		assertEquals("MOJO>.ui.ScreenLogo", target(492372));
		long id = tel.placeCall("555", 0);
		assertEquals("Call>.ui.ScreenAV", target(492373));
		assertEquals("MOJO>.ui.ScreenAV", target(492372));
		tel.hangUp(id);
		assertNull(target(492373));
		assertEquals("MOJO>.ui.ScreenLogo", target(492372));
	}

	@Test
	public void feedbackButtonSendsMail() {
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		// Discards the intent started during setup so the next one read is the button's.
		shadowOf(home).getNextStartedActivity();
		click(home.getWindow().getDecorView(), R.id.videoCall);
		Intent mail = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:test@test.com", mail.getDataString());
		assertEquals("MOJO feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void holdTappedWithoutACallSessionKeepsTheIcon() {
		// ScreenAV has no call, and the fragment is given session 99, which no call has; a hold
		// tap then leaves the unhold icon in place.
		ActivityController<ScreenAV> screen = Robolectric.buildActivity(ScreenAV.class).setup(); // no call
		opened.add(screen);
		CallAudioFragment audio = new CallAudioFragment();
		Bundle args = new Bundle();
		args.putLong("SESSIONID", 99);
		audio.setArguments(args);
		screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, audio).commit();
		click(shown(screen.get()).getView(), R.id.hold);
		assertEquals(R.drawable.unhold, icon(audio.getView(), R.id.hold));
	}

	@Test
	public void closedCallScreenLeavesTheAppsActivities() throws Exception {
		registeredMain();
		ActivityController<ScreenAV> screen = Robolectric.buildActivity(ScreenAV.class,
				new Intent().putExtra("ID", tel.placeCall("555", 0))).setup();
		// The private activities list is read by reflection: ScreenAV is in it while alive and is
		// removed when destroyed.
		Field field = PortApplication.class.getDeclaredField("activities");
		field.setAccessible(true);
		List activities = (List) field.get(app);
		assertTrue(activities.contains(screen.get()));
		screen.pause().stop().destroy();
		assertFalse(activities.contains(screen.get()));
	}

	@Test
	public void closedHomeScreenStopsObservingTheAccounts() {
		AccountManager accounts = (AccountManager) SipEngine.getInstance().getLineController();
		// The home screen adds one observer while it lives and removes it when destroyed.
		int observers = accounts.countObservers();
		ActivityController<ScreenHome> home = Robolectric.buildActivity(ScreenHome.class).setup();
		assertEquals(observers + 1, accounts.countObservers());
		home.pause().stop().destroy();
		assertEquals(observers, accounts.countObservers());
	}
}
