/*
 * Holds call and settings state: a version string, flags for update and audio processing, settings
 * maps, server info and a codec map created empty.
 */
package com.dalvinix.mojo.util;

import java.util.HashMap;

final class CallStateHolder {
	protected String dialerVersion;
	protected boolean agc;
	protected boolean updateAvailable;
	protected boolean aec;
	protected boolean vad;
	protected boolean cng; 
	protected SettingsMaps maps;
	protected ServerInfo serverInfo;
	protected HashMap codecs = new HashMap();
}
