/*
 * Downloads configuration text over HTTP or HTTPS with one Apache HttpClient. start builds the
 * client once, with a pooled, thread-safe connection manager, and also installs its hostname
 * verifier as the process-wide default for HttpsURLConnection. fetchConfig issues a GET and
 * returns the body as text, or null on any failure. shutdown closes the pool and clears the
 * client, so start must run again before the next fetch.
 */
package com.dalvinix.mojo.call;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpFetcher implements ConfigFetcher {

	private HttpClient client;

	/**
	 * Reads the entity line by line and rejoins with "\n", so CRLF endings become LF and a
	 * trailing newline is always added; e.g. "a\r\nb" becomes "a\nb\n".
	 */
	private static String readBody (HttpResponse response) {
		String body = null;
		try {
			InputStream content = response.getEntity().getContent();
			// Decodes with the platform's default charset, since none is given.
			BufferedReader reader = new BufferedReader(new InputStreamReader(content));
			StringBuilder sb = new StringBuilder();
			
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			
			// Closing the fully read content stream lets the connection go back to the pool.
			content.close();
			body = sb.toString();
		} catch (Exception e) {
			// Nothing we can do really, but release the connection
			EntityUtils.consumeQuietly(response.getEntity());
		}
		// Null when reading fails part-way; any partial text is discarded.
		return body;
	}

	/* (non-Javadoc)
	 * @see com.dalvinix.mojo.call.ConfigFetcher#fetchConfig(java.lang.String)
	 */
	@Override
	public final String fetchConfig (String url) {
		// Returns null on any failure, including a call made before start has built the client.
		try {
			HttpGet method = new HttpGet(url);
			// The body is returned whatever the HTTP status, so an error page comes back as
			// ordinary text.
			HttpResponse response = client.execute(method);
			if (response != null) {
				return readBody(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final boolean start() {
		// True only when this call built the client; calling start again while a client exists
		// returns false and changes nothing.
		boolean result = false;
		if(client == null){
			result = true;
			
			X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            HttpParams params = new BasicHttpParams();

            // Timeouts are in milliseconds: 3000 to connect, 4000 waiting for data.
            HttpConnectionParams.setConnectionTimeout(params, 3000);
            HttpConnectionParams.setSoTimeout(params, 4000);

                // Set the default socket factory and also the hostname verifier.
                SchemeRegistry registry = new SchemeRegistry();
                SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();

                sslSocketFactory.setHostnameVerifier(hostnameVerifier);

                // Requests go by scheme to the SSL factory, port 443, or the plain one, port 80,
                // when the URL gives no port.
                registry.register(new Scheme("https", sslSocketFactory, 443));
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

                // A thread-safe pool lets the single client serve concurrent fetchConfig calls.
                ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(manager, params);

                // Use the same verifier for HttpsURLConnection
                HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		}
		return result;
	}

	@Override
	public final boolean shutdown() {
		// Shuts down the connection pool and drops the client, so the next start builds a new
		// one.
		if(client!=null){
			client.getConnectionManager().shutdown();
		}
		client = null;
		return true;
	}
}
