/*
 * Drives the engine as AutoLoginTask would, against Robolectric's shadowed connectivity service,
 * content resolver and broadcasts, plus a local HTTP server for provisioning. Helpers set the
 * active network, poll a condition while idling the main looper, and look for a registered
 * IntentForwarder. The static SipEngine.instance outlives a test, so each test starts from a null
 * or current instance and leaves it null, shutting an initialized engine down first. The tests
 * cover stored codec settings reaching the SDK, registration following the network, shutdown, each
 * handleIntent branch, a provisioning fetch timing out, and CodecConfig's commit and reset rules.
 */
package com.dalvinix.mojo.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;

import app.db.SqlDatabase;

import com.dalvinix.mojo.PortApplication;
import com.portsip.PortSipSdk;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Codec settings, network watching and shutdown of the engine's services. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	/** An engine left by an earlier test belongs to that test's application. */
	@Before
	public void dropStaleEngine() {
		// Robolectric builds a new application for each test, so an instance whose appHost is not
		// the current application is dropped before getInstance can hand it out.
		if (SipEngine.instance != null && SipEngine.instance.appHost != PortApplication.getInstance())
			SipEngine.instance = null;
	}

	@After
	public void dropEngine() {
		if (server != null)
			server.stop(0);
		// Only an initialized engine is shut down, but the instance is nulled in every case, so
		// the next test's getInstance cannot return it.
		if (SipEngine.instance != null && SipEngine.instance.initialized)
			SipEngine.instance.shutdown();
		SipEngine.instance = null;
	}

	private static PortSipSdk sdk() {
		return PortApplication.getInstance().getSipSdk();
	}

	/** As AutoLoginTask does. */
	private SipEngine start() {
		SipEngine engine = SipEngine.getInstance();
		assertTrue(engine.initialize(app));
		return engine;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls every 20 ms for at most 10 s; idling the main looper each round lets posted work
		// such as broadcast delivery run, while task threads finish on their own.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				fail("timed out");
		}
	}

	private void network(boolean connected, int type) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network that the shadowed ConnectivityManager reports, which is what
		// CallEventHub reads through getActiveNetworkInfo; type is a ConnectivityManager TYPE
		// constant.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected ? NetworkInfo.State.CONNECTED
				: NetworkInfo.State.DISCONNECTED));
	}

	private boolean forwarderRegistered() {
		// True if any receiver for CONNECTIVITY_ACTION on the application is an IntentForwarder,
		// which CallEventHub.start registers and shutdown unregisters.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)))
			if (receiver instanceof IntentForwarder)
				return true;
		return false;
	}

	/** The provisioning server of string_customconfig; the port may be held a while by another run. */
	private void serve(final String document) throws Exception {
		// Retries binding the fixed port every 200 ms and, once 30 s have passed, rethrows the
		// BindException.
		for (long end = System.currentTimeMillis() + 30000; server == null; Thread.sleep(200)) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
		// Every request under /config gets the document as a UTF-8 body with status 200 and a
		// length equal to the bytes written.
		server.createContext("/config", (HttpExchange exchange) -> {
			byte[] body = document.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/** The first start stores the defaults and pushes them; a saved change is what the next engine loads and pushes. */
	@Test
	public void codecSettingsPersistAndReachTheSdk() {
		// The rows read back are CodecConfig.reset's 23 defaults (nine codecs, four audio
		// switches, DTMF, three video indexes, transport, 3G, WIFI, STUN, server and port), each
		// stored under userId 0.
		SipEngine engine = start();
		Map stored = new HashMap();
		SqlDatabase db = new SqlDatabase().open();
		Cursor rows = db.query("configs", new String[] { "optionsName", "optionsIntValue", "userId" }, null, null);
		while (rows.moveToNext()) {
			assertEquals(0, rows.getInt(2));
			stored.put(rows.getString(0), Integer.valueOf(rows.getInt(1)));
		}
		rows.close();
		db.close();
		assertEquals(23, stored.size());
		assertEquals(Integer.valueOf(1), stored.get("PCMU"));
		assertEquals(Integer.valueOf(0), stored.get("DTMF of INFO"));
		// The pushed codecs follow codecNames order with every codec on; bitrate and frame rate
		// come through labelValue from label index 0, so those labels start with 128 and 5.
		assertEquals(Arrays.asList(18, 8, 0, 3, 9, 98, 99, 97, 100), sdk().getAudioCodecs());
		assertTrue(sdk().isVad() && sdk().isAec() && sdk().isAns() && sdk().isAgc());
		assertEquals(128, sdk().getVideoBitrate());
		assertEquals(5, sdk().getVideoFrameRate());

		CodecConfig config = engine.getAudio().getCodecConfig();
		// The entries are changed on the live config and saved; shutdown then lets the next start
		// build a different engine, which must load them back.
		config.getEntry("PCMU").setBooleanValue(false);
		config.getEntry("AEC").setBooleanValue(false);
		config.getEntry("BandWidth").setIntValue(2);
		config.getEntry("Capture frame rate").setIntValue(5);
		config.getEntry("Capture resolution").setIntValue(3);
		config.getEntry("Server").setStringValue("stun.example.org");
		engine.getAudio().saveCodecConfig(config);
		engine.shutdown();

		SipEngine next = start();
		assertNotSame(engine, next);
		CodecConfig loaded = next.getAudio().getCodecConfig();
		assertEquals(0, loaded.getUserId());
		assertEquals("stun.example.org", loaded.getEntry("Server").getStringValue());
		// With PCMU off, the third value of the default list is gone and the rest keep their
		// order; bandwidth index 2 yields 384 and frame-rate index 5 yields 30 from the leading
		// digits of those labels, while resolution index 3 reaches the SDK as it is.
		assertEquals(Arrays.asList(18, 8, 3, 9, 98, 99, 97, 100), sdk().getAudioCodecs());
		assertFalse(sdk().isAec());
		assertTrue(sdk().isVad());
		assertEquals(384, sdk().getVideoBitrate());
		assertEquals(30, sdk().getVideoFrameRate());
		assertEquals(3, sdk().getVideoResolution());
	}

	/** The account registers through provisioning; the connectivity broadcasts unregister and register it again. */
	@Test
	public void networkLossUnregistersAndItsReturnRegisters() throws Exception {
		serve("<xvop><settings><encryption/><serverip1>127.0.0.1</serverip1><serverport1>5060</serverport1></settings></xvop>");
		final AccountManager accounts = (AccountManager) start().getLineController();
		SipAccount account = new SipAccount();
		account.setUsername("100");
		account.setPassword("secret");
		account.setServer("1234");
		accounts.addAccount(account);
		assertEquals(0, accounts.doRegister());
		assertEquals(1, accounts.getRegisterState());
		assertTrue(sdk().isRegistered());

		// Each broadcast reaches the forwarder through the main looper and its task runs on its
		// own thread, so both checks poll instead of asserting at once.
		network(false, ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> accounts.getRegisterState() == 0 && !sdk().isRegistered());

		network(true, ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> accounts.getRegisterState() == 1 && sdk().isRegistered());
	}

	/** Shutdown stops the watchers (connectivity receiver, contacts observer), drops the services and the instance. */
	@Test
	public void shutdownStopsServicesAndLeavesANewEngine() throws Exception {
		SipEngine engine = start();
		CallEventHub hub = engine.eventHub;
		final ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The contacts observer on the phone URI shows up only after a wait, so the test polls for
		// it before checking the hub and the forwarder.
		await(() -> !resolver.getContentObservers(ContactsContract.CommonDataKinds.Phone.CONTENT_URI).isEmpty());
		assertTrue(hub.isStarted() && forwarderRegistered());

		assertTrue(engine.shutdown());
		assertFalse(hub.isStarted());
		assertFalse(forwarderRegistered());
		assertTrue(resolver.getContentObservers(ContactsContract.CommonDataKinds.Phone.CONTENT_URI).isEmpty());
		assertFalse(engine.isInitialized());
		assertNull(engine.getTelephony());
		assertNull(engine.getContext());
		assertNotSame(engine, SipEngine.getInstance());
		assertFalse(SipEngine.getInstance().isInitialized());
	}

	/** Each branch of handleIntent once, against what the hub saw last. */
	@Test
	public void handleIntentRunsTheTaskForWhatChanged() throws Exception {
		SipEngine engine = start();
		CallEventHub hub = engine.eventHub;
		final List calls = Collections.synchronizedList(new ArrayList());
		// The line controller becomes a dynamic proxy that records each called method's name, in a
		// synchronized list because the tasks call it from their own threads; methods returning
		// long get 0 and the rest null.
		engine.lineController = (AccountService) Proxy.newProxyInstance(AccountService.class.getClassLoader(),
				new Class[] { AccountService.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.getReturnType() == long.class ? Long.valueOf(0) : null;
				});
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		assertTrue(CallEventHub.isNetworkAvailable());
		hub.handleIntent(intent); // nothing changed
		network(false, ConnectivityManager.TYPE_MOBILE);
		assertFalse(CallEventHub.isNetworkAvailable());
		hub.handleIntent(intent); // lost: DeactivateTask
		// The count grows by one for DeactivateTask and ActivateTask and by two for ReviveTask and
		// ResumeTask, whose calls the final list shows as unregister then doRegister.
		await(() -> calls.size() == 1);
		hub.handleIntent(intent); // still lost
		network(true, ConnectivityManager.TYPE_MOBILE);
		hub.handleIntent(intent); // back: ActivateTask
		await(() -> calls.size() == 2);
		// The overwritten address differs from the one see() reads, so ReviveTask runs; see() then
		// stores the device's real address again, so at the next step only the network type
		// differs.
		hub.localIp = "192.0.2.1";
		hub.handleIntent(intent); // another local address: ReviveTask
		await(() -> calls.size() == 4);
		network(true, ConnectivityManager.TYPE_WIFI);
		hub.handleIntent(intent); // another network type: ResumeTask
		await(() -> calls.size() == 6);
		assertEquals(Arrays.asList("unregister", "doRegister", "unregister", "doRegister", "unregister", "doRegister"), calls);
		hub.reset();
		hub.handleIntent(intent); // forgotten: a live network registers
		await(() -> calls.size() == 7);
		assertEquals("doRegister", calls.get(6));
	}

	/** A server that answers only after the 4 s read timeout gives no document. */
	@Test
	public void fetchConfigGivesUpOnAServerThatDoesNotAnswer() throws Exception {
		// The handler holds each request on the latch for up to 10 s; fetchConfig must return null
		// before then, and counting the latch down afterwards lets the handler finish so the
		// fetcher and the server can stop.
		final CountDownLatch answer = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/config", (HttpExchange exchange) -> {
			try {
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("late".getBytes("UTF-8"));
			exchange.close();
		});
		server.start();
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.start();
		assertNull(fetcher.fetchConfig("http://127.0.0.1:" + server.getAddress().getPort() + "/config?code=1"));
		answer.countDown();
		fetcher.shutdown();
	}

	@Test
	public void codecConfigBindsToItsUserOnCommitAndResetRestoresDefaults() {
		// Commit on an empty config keeps -1; one entry with userId 7 binds it to 7, and a name
		// the config lacks gives null.
		CodecConfig config = new CodecConfig();
		config.commit();
		assertEquals(-1, config.getUserId());
		ConfigEntry stored = new ConfigEntry("PCMU", 0);
		stored.userId = 7;
		config.addEntry(stored);
		assertNull(config.getEntry("GSM"));
		config.commit();
		assertEquals(7, config.getUserId());

		// reset unbinds to -1, and committing the defaults then gives 0, the userId that a newly
		// built ConfigEntry carries.
		config.reset();
		assertEquals(-1, config.getUserId());
		for (String name : new String[] { "g729", "PCMA", "PCMU", "GSM", "G.722", "AMR", "AMRWB", "SPEEX", "SPEEXWB", "VAD",
				"AEC", "ANS", "AGC" })
			assertTrue(name, config.getEntry(name).isPositive());
		for (String name : new String[] { "DTMF of INFO", "BandWidth", "Capture frame rate", "Capture resolution",
				"TransPort", "Enable STUN" })
			assertEquals(name, 0, config.getEntry(name).getIntValue());
		assertTrue(config.getEntry("3G").isPositive() && config.getEntry("WIFI").isPositive());
		assertEquals("", config.getEntry("Server").getStringValue());
		// The empty string default makes Port a STRING entry.
		assertEquals(ValueType.STRING, config.getEntry("Port").getType());
		config.commit();
		assertEquals(0, config.getUserId());

		// A PCMA entry with the same name replaces the default in place at index 1, so the count
		// stays 23 and getEntry finds the new value 0.
		config.addEntry(new ConfigEntry("PCMA", 0));
		assertEquals(23, config.getEntries().size());
		assertEquals("PCMA", ((ConfigEntry) config.getEntries().get(1)).getName());
		assertFalse(config.getEntry("PCMA").isPositive());
	}
}
