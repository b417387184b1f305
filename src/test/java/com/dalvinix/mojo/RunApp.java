package com.dalvinix.mojo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.ui.MainActivity;
import com.dalvinix.mojo.ui.ScreenHome;
import com.dalvinix.mojo.ui.ScreenLogo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app in its host, Robolectric: the application from the manifest, the splash screen,
 * the engine's start-up on the auto-login thread, then the main screen it leads to, and prints
 * what that screen shows. Robolectric's TabHost keeps the tabs' intents without starting them, so
 * the shown tab's activity is started here, as the platform would. Run it with the README's run
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		ScreenLogo logo = Robolectric.buildActivity(ScreenLogo.class).setup().get();
		while (!SipEngine.getInstance().isInitialized())
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent next = shadowOf(logo).getNextStartedActivity();
		System.out.println("Splash closed: " + logo.isFinishing() + ", next screen: " + next.getComponent().getShortClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabHost = main.getTabHost();
		for (String tag : new String[] { "Numpad", "History", "Contact", "Setting" })
			System.out.println("Tab " + shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getIndicatorLabel() + ": "
					+ shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent().getComponent().getShortClassName());
		System.out.println("Shown tab: " + tabHost.getCurrentTabTag());

		Intent tab = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
		ScreenHome home = Robolectric.buildActivity(ScreenHome.class, tab).setup().get();
		System.out.println("Dial pad header: [" + ((TextView) home.findViewById(R.id.username)).getText() + "] ["
				+ ((TextView) home.findViewById(R.id.login_status)).getText() + "]");
		Intent opened = shadowOf(home).getNextStartedActivity();
		if (opened != null)
			System.out.println("No stored account, opened: " + opened.getComponent().getShortClassName());
	}
}
