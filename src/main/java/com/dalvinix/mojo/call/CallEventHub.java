package com.dalvinix.mojo.call;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.util.Strings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Watches connectivity broadcasts and compares each network with the one last seen: losing it
 * unregisters the line, its return registers it again, and a new local address or network type on
 * a live network registers it afresh. Every task runs on its own thread.
 */
public final class CallEventHub implements Startable {
	Context context;
	IntentForwarder forwarder;

	/**
	 * The network last seen. After reset it counts as none, so the next live network registers.
	 */
	boolean connected;
	int networkType = -1;
	String localIp;

	private static NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) PortApplication.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager != null ? manager.getActiveNetworkInfo() : null;
	}

	/**
	 * Asks the system's connectivity service whether a network is connected.
	 */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * Registers the forwarder on the engine's context. The network at that moment is the first one
	 * seen, so the broadcast that registering may deliver at once changes nothing.
	 */
	@Override
	public final boolean start() {
		if (forwarder == null) {
			context = SipEngine.getInstance().context;
			forwarder = new IntentForwarder(this);
			context.registerReceiver(forwarder, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			see(getActiveNetwork());
		}
		return true;
	}

	/**
	 * Tears down: unregisters the forwarder. Always returns true.
	 */
	@Override
	public final boolean shutdown() {
		if (forwarder != null) {
			context.unregisterReceiver(forwarder);
			forwarder = null;
		}
		return true;
	}

	/**
	 * True from start until the teardown.
	 */
	public final boolean isStarted() {
		return forwarder != null;
	}

	/**
	 * Forgets the network last seen.
	 */
	public final void reset() {
		connected = false;
		networkType = -1;
		localIp = null;
	}

	private void see(NetworkInfo info) {
		connected = info != null && info.isConnected();
		networkType = connected ? info.getType() : -1;
		localIp = connected ? getLocalIp() : null;
	}

	public final void handleIntent(Intent intent) {
		boolean wasConnected = connected;
		int oldType = networkType;
		String oldIp = localIp;
		see(getActiveNetwork());

		AccountService lineController = SipEngine.getInstance().lineController;
		Runnable task = null;
		if (!connected) {
			if (wasConnected)
				task = new DeactivateTask(this, lineController);
		} else if (!wasConnected) {
			task = new ActivateTask(this, lineController);
		} else if (!Strings.equalsNullSafe(oldIp, localIp)) {
			task = new ReviveTask(this, lineController);
		} else if (oldType != networkType) {
			task = new ResumeTask(this, lineController);
		}
		if (task != null)
			new Thread(task).start();
	}

	/**
	 * The device's first IPv4 address that is not a loopback one, or null.
	 */
	public final String getLocalIp() {
		try {
			for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces != null
					&& interfaces.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				for (Enumeration addresses = ni.getInetAddresses(); addresses.hasMoreElements();) {
					InetAddress address = (InetAddress) addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
