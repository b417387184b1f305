/*
 * Four maps from an element's local name, such as audioport1, to its value: ports as Integer,
 * server IPs as String. ServerConfig creates a fresh instance for each encryption element and
 * reads and writes only through these methods.
 */
package com.dalvinix.mojo.util;

import java.util.HashMap;

final class SettingsMaps {
	protected HashMap audioPorts = new HashMap();
	protected HashMap videoPorts = new HashMap();
	protected HashMap serverIps = new HashMap();
	protected HashMap serverPorts = new HashMap();

	final String getServerIp(String serverIpMap) {
		return (String) serverIps.get(serverIpMap);
	}

	final void putAudioPort(String audioPortMap, int audioPort) {
		// The int is boxed; a repeated key replaces the earlier port.
		audioPorts.put(audioPortMap, audioPort);
	}

	final void putServerIp(String serverIpMap, String serverIp) {
		serverIps.put(serverIpMap, serverIp);
	}

	final int getServerPort(String serverPortMap) {
		return (Integer) serverPorts.get(serverPortMap);
	}

	final void putVideoPort(String videoPortMap, int videoPort) {
		videoPorts.put(videoPortMap, videoPort);
	}

	final void putServerPort(String serverPortMap, int serverPort) {
		serverPorts.put(serverPortMap, serverPort);
	}
}
