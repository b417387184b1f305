/*
 * Host and URL fields, filled through ServerConfig once a blink element creates an instance.
 */
package com.dalvinix.mojo.util;

/**
 * Server settings
 */
final class ServerInfo {
	protected String host;
	protected String url;
}
