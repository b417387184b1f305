/*
 * Robolectric tests for the settings tab, the about screen, the network and media settings screens
 * and their option picker, the quit dialog, the crash handler, and config entries with their
 * stored rows. Each test starts the engine on the application; settings screens read and write the
 * audio codec config, which reaches the SDK and the configs table once a screen closes. Option
 * rows open the picker for a result: the request code and its from extra name the row, the result
 * code is the picked index, and pick() replays that round trip between the two activities. The
 * quit and crash tests check what each one shuts down.
 */
package com.dalvinix.mojo.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.db.SqlDatabase;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.PortSipService;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.CodecConfig;
import com.dalvinix.mojo.call.ConfigEntry;
import com.dalvinix.mojo.call.SipEngine;
import com.portsip.PortSipSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** Settings tab, about, network and media settings, the option picker, quit and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private PortApplication app;

	@Before
	public void setUp() {
		app = (PortApplication) RuntimeEnvironment.getApplication();
		SipEngine.getInstance().initialize(app);
	}

	@After
	public void tearDown() {
		// Leaves no engine behind: the next getInstance builds one for the next test's application.
		SipEngine engine = SipEngine.getInstance();
		// The quit test leaves the engine shut down; it is started again so shutdown runs on an
		// initialized engine.
		if (!engine.isInitialized())
			engine.initialize(app);
		engine.shutdown();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CodecConfig config() {
		// Settings screens read and write this config held by the engine's audio part.
		return SipEngine.getInstance().getAudio().getCodecConfig();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row of the preference list whose key or title is the given text, as the user does. */
	private static Preference tapRow(PreferenceActivity a, String keyOrTitle) {
		// Pending main-looper work runs first so the preference list's adapter holds every row.
		idle();
		ListAdapter rows = a.getListView().getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			Preference p = (Preference) rows.getItem(i);
			// A row matches on its key or its shown title, and the first match is clicked.
			if (keyOrTitle.equals(p.getKey()) || keyOrTitle.equals(String.valueOf(p.getTitle()))) {
				shadowOf(a.getListView()).performItemClick(i);
				return p;
			}
		}
		throw new AssertionError("no row " + keyOrTitle);
	}

	/** The row view of a preference as the list shows it. */
	private static View rowView(PreferenceActivity a, String key) {
		ListAdapter rows = a.getListView().getAdapter();
		// Builds a fresh row view from the adapter, so it shows the preference's current state.
		for (int i = 0; i < rows.getCount(); i++)
			if (key.equals(((Preference) rows.getItem(i)).getKey()))
				return rows.getView(i, null, a.getListView());
		throw new AssertionError("no row " + key);
	}

	private static boolean checked(PreferenceActivity a, String key) {
		return ((CheckBoxPreference) a.findPreference(key)).isChecked();
	}

	/** Row i of the picker's list has its check mark shown. */
	private static boolean pickerChecked(ScreenSettingDetail d, int i) {
		ListView list = (ListView) d.findViewById(android.R.id.list);
		return list.getAdapter().getView(i, null, list).findViewById(R.id.imgchek).getVisibility() == View.VISIBLE;
	}

	/** Takes the picker the preference row opened, taps option `pick` and goes back with it. */
	private ScreenSettingDetail pick(ActivityController<? extends Activity> caller, int from, int arrayId, int pick) {
		// The row must have asked for a result with request code and from extra both equal to its
		// number, and handed the picker the given string array as its options.
		ShadowActivity.IntentForResult request = shadowOf(caller.get()).getNextStartedActivityForResult();
		assertEquals(from, request.requestCode);
		assertEquals(from, request.intent.getIntExtra("from", -1));
		assertArrayEquals(app.getResources().getStringArray(arrayId), request.intent.getStringArrayExtra("dataSet"));
		ScreenSettingDetail d = Robolectric.buildActivity(ScreenSettingDetail.class, request.intent).setup().get();
		// The caller is paused while the picker runs, then given the picker's result code and
		// intent and resumed, in the order the framework uses.
		caller.pause();
		shadowOf((ListView) d.findViewById(android.R.id.list)).performItemClick(pick);
		// The back button finishes the picker with the picked index as its result code.
		d.findViewById(R.id.go_back).performClick();
		assertTrue(d.isFinishing());
		shadowOf(caller.get()).receiveResult(request.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		caller.resume();
		return d;
	}

	@Test
	public void settingsTabRowsOpenAccountsAndAbout() {
		ScreenTabSettings tab = Robolectric.buildActivity(ScreenTabSettings.class).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.dong_screen_settting_listview);
		assertEquals(2, list.getAdapter().getCount());
		String[] titles = { "Accounts", "About" };
		Class[] screens = { AccountSetActivity.class, ScreenAbout.class };
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.dong_screen_setting_text)).getText().toString());
			shadowOf(list).performItemClick(i);
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(1, next.getIntExtra("From", 0));
		}
	}

	@Test
	public void aboutShowsVersionDoubledIconAndIntroduction() {
		ScreenAbout about = Robolectric.buildActivity(ScreenAbout.class).setup().get();
		assertEquals("About", text(about, R.id.titlename));
		assertEquals("MOJO 1.0", text(about, R.id.tx_version));
		BitmapDrawable logo = (BitmapDrawable) ((ImageView) about.findViewById(R.id.logo)).getDrawable();
		assertEquals(96, logo.getBitmap().getWidth());
		assertEquals(96, logo.getBitmap().getHeight());
		WebView intro = (WebView) about.findViewById(R.id.tx_introduction);
		assertEquals(about.getString(R.string.string_introduction), shadowOf(intro).getLastLoadData().data);
		assertEquals("text/html", shadowOf(intro).getLastLoadData().mimeType);
		about.findViewById(R.id.go_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void networkSettingsStoreTransportBoxesAndStunAcrossRestart() {
		// The account screen's Network and Media rows open the two settings screens.
		AccountSetActivity account = Robolectric.buildActivity(AccountSetActivity.class).setup().get();
		tapRow(account, "Media");
		assertEquals(MediaSetActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
		tapRow(account, "Network");
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(NetSetActivity.class.getName(), intent.getComponent().getClassName());
		// Transport is set to 1 before the screen opens; the summary shows TLS, option 1, and the
		// picker is handed 1 as its default.
		config().getEntry("TransPort").setIntValue(1);
		ActivityController<NetSetActivity> c = Robolectric.buildActivity(NetSetActivity.class, intent).setup();
		NetSetActivity net = c.get();
		assertEquals("TLS", String.valueOf(tapRow(net, "TransPort").getSummary()));
		assertEquals(1, shadowOf(net).peekNextStartedActivityForResult().intent.getIntExtra("defdata", -1));
		// Row 3 opens the picker over the transport options; option 2, TCP, is stored as 2 and
		// becomes the summary. The picker is titled Transport and its back button reads Network.
		ScreenSettingDetail d = pick(c, 3, R.array.strarray_transport, 2);
		assertEquals("Transport", text(d, R.id.titlename));
		assertEquals("Network", text(d, R.id.go_back));
		assertEquals("TCP", String.valueOf(net.findPreference("TransPort").getSummary()));
		assertEquals(2, config().getEntry("TransPort").getIntValue());

		// 3G and WIFI start on and STUN off; the user flips all three and types the STUN server.
		tapRow(net, "3G");
		tapRow(net, "WIFI");
		tapRow(net, "Enable STUN");
		((EditText) rowView(net, "Server").findViewById(R.id.edit)).setText("stun.example.org");
		((EditText) rowView(net, "Port").findViewById(R.id.edit)).setText("3478");
		// Closing the screen writes the three switches and both text fields into the config.
		c.pause().stop().destroy();
		CodecConfig cfg = config();
		assertFalse(cfg.getEntry("3G").isPositive());
		assertFalse(cfg.getEntry("WIFI").isPositive());
		assertTrue(cfg.getEntry("Enable STUN").isPositive());
		assertEquals("stun.example.org", cfg.getEntry("Server").getStringValue());
		assertEquals("3478", cfg.getEntry("Port").getStringValue());

		// A restart reads `configs` again; the screen's own preferences are wiped so only it can tell.
		SipEngine.getInstance().shutdown();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		SipEngine.getInstance().initialize(app);
		net = Robolectric.buildActivity(NetSetActivity.class, intent).setup().get();
		// Idled so the rows are built before their views are read.
		idle();
		assertEquals("TCP", String.valueOf(net.findPreference("TransPort").getSummary()));
		assertFalse(checked(net, "3G"));
		assertFalse(checked(net, "WIFI"));
		assertTrue(checked(net, "Enable STUN"));
		assertEquals("stun.example.org", ((EditText) rowView(net, "Server").findViewById(R.id.edit)).getText().toString());
		assertEquals("3478", ((EditText) rowView(net, "Port").findViewById(R.id.edit)).getText().toString());
	}

	@Test
	public void mediaSettingsMirrorConfigAndPushToSdk() {
		// Config changed before the screen opens, to show the checkboxes mirror it; PCMA and VAD
		// stay on.
		config().getEntry("g729").setBooleanValue(false);
		config().getEntry("DTMF of INFO").setBooleanValue(true);
		ActivityController<MediaSetActivity> c = Robolectric.buildActivity(MediaSetActivity.class).setup();
		MediaSetActivity media = c.get();
		assertFalse(checked(media, "g729"));
		assertTrue(checked(media, "PCMA"));
		assertTrue(checked(media, "DTMF of INFO"));
		assertTrue(checked(media, "VAD"));

		tapRow(media, "PCMA");
		tapRow(media, "VAD");
		// The loop index doubles as the request code: bandwidth 0, frame rate 1, resolution 2.
		// Picks 3, 4 and 2 are stored as the config ints, and the matching array entry becomes
		// each summary.
		String[] keys = { "BandWidth", "Capture frame rate", "Capture resolution" };
		int[] arrays = { R.array.strarray_bandwidth, R.array.strarray_fps, R.array.strarray_resolution };
		int[] picks = { 3, 4, 2 };
		for (int from = 0; from < 3; from++) {
			Preference row = tapRow(media, keys[from]);
			ScreenSettingDetail d = pick(c, from, arrays[from], picks[from]);
			assertEquals(String.valueOf(row.getTitle()), text(d, R.id.titlename));
			assertEquals(picks[from], config().getEntry(keys[from]).getIntValue());
			assertEquals(app.getResources().getStringArray(arrays[from])[picks[from]], String.valueOf(row.getSummary()));
		}
		// Closing the screen pushes the config to the SDK: PCMA and G729 are left out of the audio
		// codecs, PCMU stays, VAD is off, AEC on, and the three picks reach the SDK as 512, 25 and
		// 2.
		c.pause().stop().destroy();

		CodecConfig cfg = config();
		assertFalse(cfg.getEntry("PCMA").isPositive());
		assertFalse(cfg.getEntry("VAD").isPositive());
		assertTrue(cfg.getEntry("DTMF of INFO").isPositive());
		PortSipSdk sdk = app.getSipSdk();
		assertFalse(sdk.getAudioCodecs().contains(Integer.valueOf(PortSipSdk.AUDIOCODEC_PCMA)));
		assertFalse(sdk.getAudioCodecs().contains(Integer.valueOf(PortSipSdk.AUDIOCODEC_G729)));
		assertTrue(sdk.getAudioCodecs().contains(Integer.valueOf(PortSipSdk.AUDIOCODEC_PCMU)));
		assertFalse(sdk.isVad());
		assertTrue(sdk.isAec());
		assertEquals(512, sdk.getVideoBitrate());
		assertEquals(25, sdk.getVideoFrameRate());
		assertEquals(2, sdk.getVideoResolution());
	}

	@Test
	public void indexesPastTheOptionsLeaveTheSummaries() {
		// Transport 3 shows UDP, and a result index of 3 then leaves that summary unchanged.
		config().getEntry("TransPort").setIntValue(3);
		NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		assertEquals("UDP", String.valueOf(net.findPreference("TransPort").getSummary()));
		net.onActivityResult(3, 3, null);
		assertEquals("UDP", String.valueOf(net.findPreference("TransPort").getSummary()));

		MediaSetActivity media = Robolectric.buildActivity(MediaSetActivity.class).setup().get();
		// Results 6, 6 and 4 for the three media rows; bandwidth reads 0 afterwards.
		media.onActivityResult(0, 6, null);
		media.onActivityResult(1, 6, null);
		media.onActivityResult(2, 4, null);
		assertEquals(0, config().getEntry("BandWidth").getIntValue());

		// Built with its options array passed through the textColor attribute; index 2 sets TCP
		// and index 3 leaves it.
		PortMorePrefrence more = new PortMorePrefrence(app,
				Robolectric.buildAttributeSet().addAttribute(R.attr.textColor, "@array/strarray_transport").build());
		more.onActivityResult(3, 2, null);
		more.onActivityResult(3, 3, null);
		assertEquals("TCP", String.valueOf(more.getSummary()));
	}

	@Test
	public void textRowWithoutLayoutTakesTheDefault() {
		PortTextPrefrence row = new PortTextPrefrence(app, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "k").addAttribute(android.R.attr.persistent, "true")
				.addAttribute(R.attr.title, "Name").build());
		// With no layout attribute the row uses the edit widget layout.
		assertEquals(R.layout.pref_widget_edit, row.getLayoutResource());
	}

	@Test
	public void stunRowFollowsTheStunSwitch() {
		NetSetActivity net = Robolectric.buildActivity(NetSetActivity.class).setup().get();
		idle();
		// Ties the server row to the STUN switch: its field is disabled until the switch is on,
		// and text typed then is written to the default shared preferences under Server.
		net.findPreference("Server").setDependency("Enable STUN");
		assertFalse(rowView(net, "Server").findViewById(R.id.edit).isEnabled());
		tapRow(net, "Enable STUN");
		EditText server = (EditText) rowView(net, "Server").findViewById(R.id.edit);
		assertTrue(server.isEnabled());
		server.setText("stun.example.org");
		assertEquals("stun.example.org", PreferenceManager.getDefaultSharedPreferences(app).getString("Server", null));
	}

	@Test
	public void closedAccountScreenNoLongerObservesTheController() {
		AccountManager manager = (AccountManager) SipEngine.getInstance().getLineController();
		// Opening and destroying the account screen must leave the observer count as it was.
		int before = manager.countObservers();
		Robolectric.buildActivity(AccountSetActivity.class).setup().pause().stop().destroy();
		assertEquals(before, manager.countObservers());
	}

	@Test
	public void optionPickerMovesCheckAndReturnsIndexOnBack() {
		// From 1 gives the frame-rate picker, titled Frame rate with a Media back label, and
		// default 2 starts checked.
		Intent intent = new Intent(app, ScreenSettingDetail.class).putExtra("from", 1).putExtra("defdata", 2)
				.putExtra("dataSet", app.getResources().getStringArray(R.array.strarray_fps));
		ScreenSettingDetail d = Robolectric.buildActivity(ScreenSettingDetail.class, intent).setup().get();
		assertEquals("Frame rate", text(d, R.id.titlename));
		assertEquals("Media", text(d, R.id.go_back));
		assertTrue(pickerChecked(d, 2));
		assertFalse(pickerChecked(d, 4));
		// A click moves the single check mark from 2 to 4.
		shadowOf((ListView) d.findViewById(android.R.id.list)).performItemClick(4);
		assertTrue(pickerChecked(d, 4));
		assertFalse(pickerChecked(d, 2));
		// The back key, down then up, also finishes the picker with the checked index, 4, as
		// result code.
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(d.isFinishing());
		assertEquals(4, shadowOf(d).getResultCode());
	}

	@Test
	public void quitCancelKeepsTabAndExitClosesEverything() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScreenTabSettings tab = Robolectric.buildActivity(ScreenTabSettings.class).setup().get();
		ScreenAbout about = Robolectric.buildActivity(ScreenAbout.class).setup().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The running app shows at least one notification before quitting.
		assertTrue(shadowOf(nm).size() > 0);
		main.findViewById(R.id.radioset).performClick();
		assertEquals("Setting", main.getTabHost().getCurrentTabTag());

		main.findViewById(R.id.radioquit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Quit MOJO?", String.valueOf(shadowOf(dialog).getMessage()));
		// Cancelling closes the dialog and leaves the Setting tab and the main screen in place.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Setting", main.getTabHost().getCurrentTabTag());
		assertFalse(main.isFinishing());

		// Kept before quitting: after shutdown getInstance builds a fresh engine, so the old one
		// must be checked directly.
		SipEngine engine = SipEngine.getInstance();
		main.findViewById(R.id.radioquit).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Confirming shuts the engine down and drops its audio part, stops the SIP service,
		// finishes every open screen and clears all notifications.
		assertFalse(engine.isInitialized());
		assertNull(engine.getAudio());
		assertEquals(PortSipService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing() && tab.isFinishing() && about.isFinishing());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void uncaughtExceptionAppendsCrashLogAndClosesApp() throws Exception {
		// Storage is reported mounted and the log already holds a line, so the test can see the
		// handler appends to it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), "Mojo.log");
		FileWriter earlier = new FileWriter(log);
		earlier.write("earlier crash\n");
		earlier.close();
		ScreenAbout about = Robolectric.buildActivity(ScreenAbout.class).setup().get();
		RuntimeException e = new RuntimeException("boom");

		// Invoked directly on the test thread with the exception; nothing is thrown.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

		String[] lines = new String(Files.readAllBytes(log.toPath()), "UTF-8").split("\n");
		assertEquals("earlier crash", lines[0]);
		// After the earlier line come a timestamp in the Date.toString form (three-letter day and
		// month, two-digit day, time, zone, four-digit year), the message, then one line per stack
		// frame, so the file has frames + 3 lines.
		assertTrue(lines[1], lines[1].matches("\\w{3} \\w{3} \\d{2} \\d{2}:\\d{2}:\\d{2} .* \\d{4}"));
		assertEquals("boom", lines[2]);
		assertEquals(e.getStackTrace()[0].toString(), lines[3]);
		assertEquals(e.getStackTrace().length + 3, lines.length);
		// The crash also finishes open screens, clears notifications and kills the process, as the
		// shadow records.
		assertTrue(about.isFinishing());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void configEntryTypedSettersKeepTheirTypeAndMarkDirty() {
		// TransPort and VAD start from an int and Server from a string; the type fixed at
		// construction decides which setters take effect.
		ConfigEntry count = new ConfigEntry("TransPort", 1), flag = new ConfigEntry("VAD", 1);
		ConfigEntry server = new ConfigEntry("Server", "stun");
		// A setter of the wrong type returns false, changes nothing and leaves the entry clean; a
		// string entry reads 0 as an int and is not positive.
		assertFalse(count.setStringValue("x"));
		assertFalse(server.setIntValue(1));
		assertFalse(server.setBooleanValue(true));
		assertFalse(count.isDirty() || server.isDirty());
		assertNull(count.getStringValue());
		assertEquals("stun", server.getStringValue());
		assertEquals(0, server.getIntValue());
		assertFalse(server.isPositive());

		// Accepted sets return true and mark the entry dirty; positive means an int above 0, so -1
		// is not and 3 is, and false on the int-built flag is stored as 0.
		assertTrue(count.setIntValue(-1));
		assertTrue(count.isDirty());
		assertFalse(count.isPositive());
		assertTrue(count.setIntValue(3));
		assertTrue(count.isPositive());
		assertTrue(flag.setBooleanValue(false));
		assertTrue(flag.isDirty());
		assertEquals(0, flag.getIntValue());
		assertFalse(flag.isPositive());
		assertTrue(server.setStringValue("other"));
		assertTrue(server.isDirty());
		assertEquals("other", server.getStringValue());
	}

	@Test
	public void configsRowsStoreValueTypeOrdinals() {
		SqlDatabase db = new SqlDatabase().open();
		// Rows of the configs table for user 0, with each option's name and value-type code.
		Cursor rows = db.query("configs", new String[] { "optionsName", "optionsTypeValue" }, "userId = 0", null);
		int seen = 0;
		while (rows.moveToNext()) {
			String name = rows.getString(0);
			boolean text = name.equals("Server") || name.equals("Port");
			// Server and Port are stored with type 1 and every other option with 0, and every
			// stored name is a config entry.
			assertEquals(name, text ? 1 : 0, rows.getInt(1));
			assertNotNull(config().getEntry(name));
			seen++;
		}
		rows.close();
		db.close();
		// The counts match, so every config entry has a stored row.
		assertEquals(config().getEntries().size(), seen);
	}
}
