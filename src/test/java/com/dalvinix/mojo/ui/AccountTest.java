package com.dalvinix.mojo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.db.SqlDatabase;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountManager;
import com.dalvinix.mojo.call.SipAccount;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.util.ConfigParser;
import com.dalvinix.mojo.util.ServerConfig;
import com.portsip.PortSipSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Account jobs: login through the account screen against a local provisioning server (the port of
 * string_customconfig), the refusals, logout, auto-login, a registration the SDK refuses and the
 * accounts list; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * A format string taking the SIP server address (%s) and port (%d). The blink host points back
	 * at this test's own server, so the balance request that follows a login as 100 arrives as
	 * /balance/100, which the handler answers.
	 */
	static final String CONFIG = "<?xml version=\"1.0\"?><xvop><settings><aec>true</aec><vad>false</vad>"
			+ "<encryption><audiocodec1>PCMU/8000</audiocodec1><audiocodec2>G.722/16000</audiocodec2>"
			+ "<serverip1>%s</serverip1><serverport1>%d</serverport1></encryption>"
			+ "<blink><host>http://127.0.0.1:18080</host><url>balance/$LOGIN$</url></blink></settings></xvop>";

	PortApplication app;
	PortSipSdk sdk;
	HttpServer server;
	/** The provisioning document served at /config; null answers 404. */
	volatile String document = String.format(CONFIG, "sip.example.net", 5060);
	/**
	 * A count of zero lets /config replies go out at once; a test that needs to see the in-between
	 * logging-in state swaps in a count of one and releases it with countDown.
	 */
	volatile CountDownLatch gate = new CountDownLatch(0);
	/**
	 * Handler threads append while the test thread reads and compares, hence a copy-on-write list.
	 */
	final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = (PortApplication) RuntimeEnvironment.getApplication();
		sdk = app.getSipSdk();
		// a server just stopped may hold the port for a moment
		for (long end = System.currentTimeMillis() + 10000; server == null; Thread.sleep(50)) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			requests.add(uri);
			// Any /config path gets document, which is null when a test wants a 404; exactly
			// /balance/100 gets "12.50"; everything else gets null and so a 404.
			String body = uri.startsWith("/config") ? document : uri.equals("/balance/100") ? "12.50" : null;
			try {
				// The body was chosen before this wait, so changing document while a reply is held
				// does not alter that reply.
				if (uri.startsWith("/config"))
					gate.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
			// A length of -1 tells HttpServer there is no body, used for every empty or null body,
			// so a 404 goes out empty.
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		// Waits up to one second for exchanges still in progress.
		server.stop(1);
		// the engine is a static singleton that outlives the test: shut it down, so the next
		// test's application builds a new one
		SipEngine engine = SipEngine.getInstance();
		// autoLogin and accountsList shut the engine down mid-test; initialising it here first
		// means shutdown always acts on an initialised engine.
		if (!engine.isInitialized())
			engine.initialize(app);
		engine.shutdown();
	}

	/**
	 * Polls every 20 ms for up to 10 s, failing with "timed out" after that. Each pass idles the
	 * main looper so UI work posted from the server threads runs, and the last idle flushes what
	 * the final step posted.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only valid after SipEngine.initialize, which the callers run first.
	 */
	AccountManager manager() {
		return (AccountManager) SipEngine.getInstance().getLineController();
	}

	/**
	 * The engine is initialised before the activity is built so the screen finds its account
	 * manager ready; setup takes the activity through create, start and resume.
	 */
	AccountSetActivity openAccountScreen() {
		SipEngine.getInstance().initialize(app);
		return Robolectric.buildActivity(AccountSetActivity.class).setup().get();
	}

	/** Types into the user name, password and auth code rows, as the user does, and taps login. */
	static void login(AccountSetActivity screen, String user, String password, String code) {
		// List rows 0, 1 and 2 are taken in that order as user name, password and auth code.
		String[] values = { user, password, code };
		for (int row = 0; row < 3; row++)
			((EditText) screen.getListView().getChildAt(row).findViewById(R.id.edit)).setText(values[row]);
		screen.findViewById(R.id.login).performClick();
	}

	/** Stores the account the provisioning server knows, as the account screen does. */
	void storeAccount() {
		SipAccount account = new SipAccount();
		account.setUsername("100");
		account.setPassword("secret");
		account.setServer("AUTH1");
		manager().addAccount(account);
	}

	/** The engine restart (DeleteCallManager) drops the user the SDK had accepted. */
	boolean userAccepted() throws Exception {
		Field field = PortSipSdk.class.getDeclaredField("userAccepted");
		field.setAccessible(true);
		return field.getBoolean(sdk);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reset after reading so the next call sees only a dialog shown later; if no dialog was shown
	 * the lookup has nothing to read.
	 */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return ((TextView) dialog.findViewById(R.id.custom_dialog_textView_msg)).getText().toString();
	}

	void loginAs100(AccountSetActivity screen) throws InterruptedException {
		login(screen, "100", "secret", "AUTH1");
		// Waits for the balance text as well as state 1, so the /balance reply has been applied
		// before the caller goes on.
		waitFor(() -> manager().getRegisterState() == 1 && "Balance: 12.50".equals(text(screen, R.id.tvbalance)));
	}

	@Test
	public void login() throws Exception {
		AccountSetActivity screen = openAccountScreen();
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		assertEquals("Login", text(screen, R.id.login));
		assertEquals("Unregistered", text(home, R.id.login_status));

		// Holds the /config reply so the in-between state can be checked: register state 2,
		// "Logging in" on the home screen, the button already reading Logout and the balance
		// hidden.
		gate = new CountDownLatch(1);
		login(screen, "100", "secret", "AUTH1");
		waitFor(() -> "Logging in".equals(text(home, R.id.login_status)) && "Logout".equals(text(screen, R.id.login)));
		assertEquals(2, manager().getRegisterState());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvbalance).getVisibility());
		assertEquals("100", text(home, R.id.username));

		// Releasing the gate lets provisioning finish; registration then reaches state 1 and the
		// balance request follows.
		gate.countDown();
		waitFor(() -> "Balance: 12.50".equals(text(screen, R.id.tvbalance)));
		assertEquals(1, manager().getRegisterState());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvbalance).getVisibility());
		assertEquals("Logout", text(screen, R.id.login));
		assertEquals("Registered", text(home, R.id.login_status));
		assertEquals(" (12.50)", text(home, R.id.balance));
		// Exactly two requests, in order: the provisioning fetch carrying the auth code as a
		// query, then the balance for the user.
		assertEquals(Arrays.asList("/config?code=AUTH1", "/balance/100"), requests);
		assertTrue(sdk.isRegistered());
		assertEquals("100", sdk.getUser());
		assertEquals("sip.example.net", sdk.getDomain());
		assertEquals(5060, sdk.getPort());
		// The codecs come in the order of audiocodec1 and audiocodec2 in the provisioning
		// document.
		assertEquals(Arrays.asList(PortSipSdk.AUDIOCODEC_PCMU, PortSipSdk.AUDIOCODEC_G722), sdk.getAudioCodecs());
		assertTrue(sdk.isAec());
		assertFalse(sdk.isVad());

		// One users row holds the name, password, auth code, provisioned realm and port, with
		// defaul 1, so this first account is stored as the default.
		SqlDatabase db = new SqlDatabase().open();
		Cursor row = db.query("users", new String[] { "name", "pwd", "author", "realm", "port", "defaul" }, null, null);
		assertTrue(row.moveToNext());
		assertEquals("100|secret|AUTH1|sip.example.net|5060|1", row.getString(0) + "|" + row.getString(1) + "|"
				+ row.getString(2) + "|" + row.getString(3) + "|" + row.getInt(4) + "|" + row.getInt(5));
		assertFalse(row.moveToNext());
		row.close();
		db.close();
	}

	@Test
	public void refusals() throws Exception {
		AccountSetActivity screen = openAccountScreen();
		List<Object> seen = new CopyOnWriteArrayList<Object>();
		// Collects the data argument of each notification the account manager sends.
		manager().addObserver((o, data) -> seen.add(data));

		// An empty user name or an empty password is refused with a dialog before anything is
		// stored.
		login(screen, "", "secret", "AUTH1");
		assertEquals("Please input all requied message", dialogMessage());
		login(screen, "100", "", "AUTH1");
		assertEquals("Please input all requied message", dialogMessage());
		assertTrue(manager().getAccountList().isEmpty());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the login is refused before any request is made and the state
		// stays 0; the original network info is put back for the next steps.
		shadowOf(cm).setActiveNetworkInfo(null);
		login(screen, "100", "secret", "AUTH1");
		assertEquals("Network not available", dialogMessage());
		shadowOf(cm).setActiveNetworkInfo(network);
		assertTrue(requests.isEmpty());
		assertEquals(0, manager().getRegisterState());

		// A provisioning document with errorinfo passes that text to the observers.
		document = "<?xml version=\"1.0\"?><error><errorinfo>Invalid auth code</errorinfo></error>";
		login(screen, "100", "secret", "BAD");
		waitFor(() -> seen.contains("Invalid auth code"));
		// With a null document the server answers 404; that attempt ends with two notifications,
		// both carrying null.
		document = null;
		seen.clear();
		login(screen, "100", "secret", "GONE");
		waitFor(() -> seen.size() == 2);
		assertEquals(Arrays.asList(null, null), seen);
		// Neither refused login reached the balance request, and nothing was left registered in
		// the SDK.
		assertEquals(Arrays.asList("/config?code=BAD", "/config?code=GONE"), requests);
		assertEquals(0, manager().getRegisterState());
		assertEquals("Login", text(screen, R.id.login));
		assertFalse(sdk.isRegistered());
		assertNull(sdk.getUser());
	}

	@Test
	public void logout() throws Exception {
		AccountSetActivity screen = openAccountScreen();
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class).setup().get();
		loginAs100(screen);
		assertTrue(userAccepted());

		// Tapping the same button while logged in logs out; one looper idle is enough, with no
		// wait for the server.
		screen.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, manager().getRegisterState());
		assertFalse(sdk.isRegistered());
		assertFalse(userAccepted());
		assertEquals("Login", text(screen, R.id.login));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvbalance).getVisibility());
		assertEquals("Unregistered", text(home, R.id.login_status));
		assertEquals("", text(home, R.id.balance));
	}

	@Test
	public void autoLogin() throws Exception {
		// Stores the account and then shuts the engine, so ScreenLogo has to initialise the engine
		// itself and register the stored default account with no input on any screen.
		SipEngine.getInstance().initialize(app);
		storeAccount();
		SipEngine.getInstance().shutdown();

		Robolectric.buildActivity(ScreenLogo.class).setup();
		waitFor(() -> SipEngine.getInstance().isInitialized() && manager().getRegisterState() == 1);
		assertTrue(sdk.isRegistered());
		assertEquals("100", sdk.getUser());
		assertEquals("sip.example.net", sdk.getDomain());
		// The balance arrives after registration, from a separate request, hence a second wait.
		waitFor(() -> "12.50".equals(manager().getDefaultAccount().getBalance()));
	}

	@Test
	public void registrationRefusedBySdk() throws Exception {
		AccountSetActivity screen = openAccountScreen();
		loginAs100(screen);
		// a call in progress, with the call intent MainActivity hands to telephony
		TelephonyManager telephony = SipEngine.getInstance().getTelephony();
		// Gives telephony a PendingIntent for ScreenAV so placing the call can open the call
		// screen.
		telephony.setCallIntent(PendingIntent.getActivity(app, 0, new Intent(app, ScreenAV.class), 0));
		long call = telephony.placeCall("200", 0);
		assertTrue(sdk.hasSession(call));
		List<Object> seen = new CopyOnWriteArrayList<Object>();
		manager().addObserver((o, data) -> seen.add(data));

		// Calls the SDK's failure callback directly with a reason and code 408. The account drops
		// to state 0, observers get the reason, the open call and its SDK session are removed, and
		// the SDK's accepted user is cleared.
		app.onRegisterFailure("Request Timeout", 408);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, manager().getRegisterState());
		assertEquals(Arrays.asList("Request Timeout"), seen);
		assertTrue(SipEngine.getInstance().getCalls().getCallList().getItems().isEmpty());
		assertFalse(sdk.hasSession(call));
		assertFalse(sdk.isRegistered());
		assertFalse(userAccepted());
		assertEquals("Login", text(screen, R.id.login));
	}

	@Test
	public void accountsList() throws Exception {
		// Rows are written straight into the database, and the engine is restarted so the account
		// screen's manager loads both. Account 100 is the default.
		SipEngine.getInstance().initialize(app);
		SqlDatabase db = new SqlDatabase().open();
		for (String name : new String[] { "100", "200" }) {
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("pwd", "secret");
			values.put("realm", "sip" + name + ".example.net");
			values.put("port", 5060);
			values.put("disname", "");
			values.put("author", "AUTH" + name);
			values.put("defaul", name.equals("100") ? 1 : 0);
			db.insert("users", values);
		}
		db.close();
		SipEngine.getInstance().shutdown();
		AccountSetActivity screen = openAccountScreen();

		// The expand control sits in the account screen's fourth list row and starts
		// ScreenAccounts.
		View expand = screen.getListView().getChildAt(3).findViewById(R.id.expand);
		expand.performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScreenAccounts.class.getName(), opened.getComponent().getClassName());
		ScreenAccounts accounts = Robolectric.buildActivity(ScreenAccounts.class, opened).setup().get();
		ListView list = (ListView) accounts.findViewById(R.id.lv_account);
		shadowOf(Looper.getMainLooper()).idle();
		// Each row reads name, realm and whether its radio button is checked; the checked one is
		// the default, 100.
		assertEquals("200 sip200.example.net false, 100 sip100.example.net true", rows(list));

		// Choosing row 0 (account 200) moves the default both in memory and in the defaul column:
		// 100:0 200:1.
		list.getChildAt(0).findViewById(R.id.rb_selsect).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("200 sip200.example.net true, 100 sip100.example.net false", rows(list));
		assertEquals("200", manager().getDefaultAccount().getUsername());
		assertEquals("100:0 200:1", storedDefaults());
		// setDefault on the account that is already default returns true and writes nothing new.
		assertTrue(manager().setDefault(manager().getDefaultAccount())); // already the default: it stays
		assertEquals("100:0 200:1", storedDefaults());

		// A long press on row 1 (account 100) opens the action popup, whose second entry is
		// Delete. Deleting leaves only 200, still the default.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ViewGroup tracks = (ViewGroup) accounts.actionPopup.popup.getContentView().findViewById(R.id.tracks);
		assertEquals("Delete", ((TextView) tracks.getChildAt(1).findViewById(R.id.title)).getText().toString());
		tracks.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("200 sip200.example.net true", rows(list));
		assertEquals("200:1", storedDefaults());
	}

	/**
	 * Joins the rows in child order as "name realm checked", separated by ", ".
	 */
	static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			text.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.itemname)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.accountsipprovide)).getText()).append(' ')
					.append(((RadioButton) row.findViewById(R.id.rb_selsect)).isChecked());
		}
		return text.toString();
	}

	static String storedDefaults() {
		SqlDatabase db = new SqlDatabase().open();
		// Opens its own database connection and orders by name, giving "name:defaul" pairs
		// separated by spaces.
		Cursor cursor = db.query("users", new String[] { "name", "defaul" }, null, "name");
		StringBuilder text = new StringBuilder();
		while (cursor.moveToNext())
			text.append(text.length() > 0 ? " " : "").append(cursor.getString(0)).append(':').append(cursor.getInt(1));
		cursor.close();
		db.close();
		return text.toString();
	}

	/** doRegister takes the provisioned port only between 1 and 65534. */
	@Test
	public void portRange() throws Exception {
		SipEngine.getInstance().initialize(app);
		storeAccount();
		// Ports 0 and 65535 lie just outside the accepted range and 1 and 65534 are its ends. A
		// refused port leaves state 0 and the stored domain unchanged, and the SDK is not
		// registered on that port. unregister resets between passes.
		for (int port : new int[] { 0, 1, 65534, 65535 }) {
			document = String.format(CONFIG, "sip" + port + ".example.net", port);
			// The register state is checked right after this call, with no wait.
			manager().doRegister();
			boolean accepted = port == 1 || port == 65534;
			assertEquals("port " + port, accepted ? 1 : 0, manager().getRegisterState());
			assertEquals("port " + port, accepted, ("sip" + port + ".example.net").equals(manager().getDefaultAccount().getDomain()));
			assertEquals("port " + port, accepted, sdk.isRegistered() && sdk.getPort() == port);
			manager().unregister();
		}
		// Four /config fetches, plus a balance request for each of the two accepted ports, make
		// six; the balance requests arrive asynchronously, hence the wait.
		waitFor(() -> requests.size() == 6);
	}

	static ServerConfig parse(String xml) throws Exception {
		// Feeds UTF-8 bytes to parseConfig, which returns null for a root element it does not
		// know.
		return new ConfigParser().parseConfig(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	@Test
	public void configParserBranches() throws Exception {
		// Under the retail root: TRUE counts as true, so the case is ignored, but yes does not. A
		// codec with no "/rate" gives -1, while AMR/8000 gives 8000. A host outside blink is
		// ignored in favour of the one inside. vad in a nested settings element is still read. url
		// is null when absent.
		ServerConfig config = parse("<retail><settings><aec>TRUE</aec><agc>yes</agc><cng>true</cng>"
				+ "<audiocodec1>GSM</audiocodec1><audiocodec2>AMR/8000</audiocodec2><encryption><serverip2>b</serverip2>"
				+ "<serverport2>7000</serverport2></encryption><host>early</host>"
				+ "<blink><host>h</host></blink><settings><vad>true</vad></settings></settings></retail>");
		assertTrue(config.isSuccess());
		assertTrue(config.isAec());
		assertFalse(config.isAgc());
		assertTrue(config.isCng());
		assertTrue(config.isVad());
		assertEquals(-1, config.getCodec("GSM"));
		assertEquals(8000, config.getCodec("AMR"));
		assertEquals("b", config.getServerIp("serverip2"));
		assertEquals(7000, config.getServerPort("serverport2"));
		assertEquals("h", config.getHost());
		assertNull(config.getUrl());

		// Under ifoneplatinum, elements placed directly below the root are not read at all: aec
		// false, host and server IP null, port -1.
		config = parse("<ifoneplatinum><aec>true</aec><host>h</host><serverip1>a</serverip1></ifoneplatinum>");
		assertFalse(config.isAec());
		assertNull(config.getHost());
		assertEquals(-1, config.getServerPort("serverport1"));
		assertNull(config.getServerIp("serverip1"));

		// errorinfo makes isSuccess false, yet the other fields are still read.
		config = parse("<xvop><settings><errorinfo>Expired</errorinfo><encryption>"
				+ "<serverip1>a</serverip1></encryption></settings></xvop>");
		assertFalse(config.isSuccess());
		assertEquals("Expired", config.getErrorInfo());
		assertEquals("a", config.getServerIp("serverip1"));
		assertNull(parse("<other><name>x</name></other>"));
		try {
			// A non-numeric port throws NumberFormatException out of parseConfig rather than being
			// skipped.
			parse("<xvop><settings><encryption><serverport1>x</serverport1></encryption></settings></xvop>");
			fail("a port that is not a number ends the parse");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void accountCompleteness() {
		// Username, password and server are all required; an empty domain and port 0 do not
		// matter, while an empty password or a null username makes the account incomplete.
		SipAccount account = new SipAccount();
		account.setUsername("100");
		account.setPassword("secret");
		assertFalse(account.isComplete());
		account.setServer("AUTH1");
		account.setDomain("");
		account.setPort(0);
		assertTrue(account.isComplete());
		account.setPassword("");
		assertFalse(account.isComplete());
		account.setPassword("secret");
		account.setUsername(null);
		assertFalse(account.isComplete());
	}
}
