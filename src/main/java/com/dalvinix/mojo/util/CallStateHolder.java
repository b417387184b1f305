package com.dalvinix.mojo.util;

import java.util.HashMap;

final class CallStateHolder {
	protected String address;
	protected boolean connected;
	protected boolean incoming;
	protected boolean muted;
	protected boolean onHold;
	protected boolean ended; 
	protected SettingsMaps session;
	protected ServerInfo settings;
	/**
	 * Starts empty, so it is never null.
	 */
	protected HashMap extras = new HashMap();
}
