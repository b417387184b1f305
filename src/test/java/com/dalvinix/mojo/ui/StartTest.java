package com.dalvinix.mojo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TabHost;

import app.db.SqlDatabase;

import com.dalvinix.mojo.PortSipService;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.SipEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The app starts from its launcher and the main screen's tabs work. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Leaves no engine behind for the next test's application, even after a failure. */
	@After
	public void dropEngine() {
		SipEngine engine = SipEngine.getInstance();
		if (engine.isInitialized() || engine.initialize(app))
			engine.shutdown();
	}

	/** Splash, AutoLoginTask, engineInitialized, the delayed task, then MainActivity with its four tabs. */
	@Test
	public void startsFromSplashToMainScreen() throws Exception {
		assertEquals(PortSipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ScreenLogo logo = Robolectric.buildActivity(ScreenLogo.class).setup().get();
		for (long end = System.currentTimeMillis() + 20000; !logo.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertTrue(logo.isFinishing());
		assertTrue(SipEngine.getInstance().isInitialized());
		SqlDatabase db = new SqlDatabase().open();
		for (String table : new String[] { "configs", "users", "history" })
			assertTrue(table, db.tableExists(table));
		db.close();
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		String[] tags = { "Numpad", "History", "Contact", "Setting" };
		Class[] screens = { ScreenHome.class, ScreenTabHistory.class, ScreenTabContacts.class, ScreenTabSettings.class };
		for (int i = 0; i < tags.length; i++)
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag(tags[i])).getContentAsIntent()
					.getComponent().getClassName());
		assertEquals("Numpad", tabs.getCurrentTabTag());

		// No stored account: the number pad opens the account screen.
		Intent home = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		ScreenHome screenHome = Robolectric.buildActivity(ScreenHome.class, home).setup().get();
		assertEquals(AccountSetActivity.class.getName(),
				shadowOf(screenHome).getNextStartedActivity().getComponent().getClassName());
	}

	/** The radio buttons switch the four tabs; Back on another tab returns to the number pad, on it closes the app. */
	@Test
	public void radioGroupSwitchesTabsAndBackReturnsToNumberPad() {
		SipEngine.getInstance().initialize(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] radios = { R.id.radiohis, R.id.radiocon, R.id.radioset, R.id.radionum };
		String[] tags = { "History", "Contact", "Setting", "Numpad" };
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) main.findViewById(radios[i])).performClick();
			assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		((RadioButton) main.findViewById(R.id.radiocon)).performClick();
		assertTrue(main.dispatchKeyEvent(back));
		assertEquals("Numpad", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radionum)).isChecked());
		// On the number pad Back goes on to the platform, which closes the main screen.
		assertTrue(main.dispatchKeyEvent(back));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
