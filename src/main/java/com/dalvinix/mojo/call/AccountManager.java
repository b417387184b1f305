/*
 * Keeps SIP accounts in a SQLite users table and an in-memory AccountList, tracks the registration
 * state (0 idle, 1 registered, 2 registering) and drives registration through the PortSipSdk.
 * start must run first: it fetches the SDK from the application host, loads the table and creates
 * it when missing. doRegister fetches the server's configuration, applies codec and server
 * settings, saves the account and asks the SDK to register; the final outcome arrives later
 * through PortApplication's callbacks, which call setStatus. Every setStatus call notifies
 * observers with the status message.
 */
package com.dalvinix.mojo.call;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.SqlDatabase;
import app.db.UsersTable;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.CollectionFinder;
import com.dalvinix.mojo.util.ConfigParser;
import com.dalvinix.mojo.util.ObservableList;
import com.dalvinix.mojo.util.ServerConfig;
import com.dalvinix.mojo.util.Strings;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Random;

public final class AccountManager extends Observable implements AccountService {
	/**
	 * Local SIP port given to setUser in doRegister; it is chosen once and then kept for the life
	 * of the class.
	 */
	private static int localPort = 5060;// random port

	/**
	 *	Initialize local port info
	 */
	static {
		// nextInt(4940) yields 0 to 4939, so the port falls between 5060 and 9999.
		localPort = new Random().nextInt(4940) + 5060;
	}

	AccountList accountList;
	ConfigFetcher configFetcher;

	/**
	 * Holds 0, 1 or 2 as listed in getRegisterState; doRegister only proceeds from 0.
	 */
	int registerState;
	AppHost appHost;

	/**
	 * PortSIPSDK
	 */
	PortSipSdk sipSdk;

	boolean autoRegister = true;
	String statusMessage;
	boolean refreshing = false;
	
	
	/**
	 * Server address taken from the fetched config. When the config has no serverip1 entry it
	 * keeps its previous value, null and 5060 at first, and doRegister copies it into the
	 * account's domain and port.
	 */
	String serverIp = null; 
	int    serverPort = 5060;
	String outboundProxy = null;
	String outboundRealm = null;	
	
	UsersTable usersTable = new UsersTable();

	/**
	 * Pass a fetched balance to the current default account.
	 */
	static void updateDefaultAccount(AccountManager manager, String balance) {
		// Works on the list's own enabled account rather than a copy, so later copies from
		// getDefaultAccount see the balance; nothing is written to the table and no observer is
		// notified.
		SipAccount account = (SipAccount) CollectionFinder.find(manager.getAccountList(), new EnabledFilter());
		if (account != null) {
			account.setBalance(balance);
		}
	}

	/**
	 * Copies the account into the list entry with the same id, so edits made on a copy reach the
	 * list, then rewrites that row; the id must already be in the list. Columns map name to
	 * username, pwd to password, disname to proxy, domain to outbound proxy, author to server,
	 * realm to domain and defaul to enabled, and start reads them back the same way.
	 */
	private void saveAccount(SipAccount account) {
		SipAccount saved = (SipAccount) CollectionFinder.find(getAccountList(), new AccountIdFilter(account.getAccountId()));
		saved.copyFrom(account);
		SqlDatabase database = new SqlDatabase();
		database.open();
		ContentValues values = new ContentValues();
		values.put("name", account.getUsername());
		values.put("pwd", account.getPassword());
		values.put("disname", account.getProxy());
		values.put("domain", account.getOutboundProxy());
		values.put("author", account.getServer());
		values.put("port", Integer.valueOf(account.getPort()));
		values.put("realm", account.getDomain());
		values.put("defaul", Boolean.valueOf(account.isEnabled()));
		database.update("users", values, "id = '" + account.getAccountId() + "'", null);
		database.close();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeAccount(int index) {
		// An index at or beyond the list size does nothing; otherwise the entry leaves the list
		// first and its row is then deleted by id.
		List accounts = accountList.getAccounts().getItems();
		if (accounts != null) {
			if (accounts.size() > index) {
				SipAccount removed = (SipAccount) accounts.get(index);
				accountList.removeAt(index);
				SqlDatabase database = new SqlDatabase();
				database.open();
				database.delete("users", "id = '" + removed.getAccountId() + "'");
				database.close();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setStatus(int state, String message) {
		// State 1 starts registerAsync before observers are notified, so each registration success
		// also launches a FetchTask; states 0 and 2 only record the state and notify.
		registerState = state;
		statusMessage = message;

		if (1 == registerState) {
			registerAsync();
		}
		setChanged();
		notifyObservers(statusMessage);
	}

	/**
	 * Add an account, or replace the default account if one exists.
	 */
	public final void addAccount(SipAccount account) {
		// With no default account the new one becomes the enabled default and takes the id of its
		// inserted row. Otherwise it takes the old default's id and overwrites that entry and row,
		// so this path never adds a second account.
		SipAccount old = getDefaultAccount();

		if (old == null) {
			account.setEnabled(true);
			accountList.add(account);

			SqlDatabase database = new SqlDatabase();
			database.open();
			ContentValues values = new ContentValues();
			values.put("name", account.getUsername());
			values.put("pwd", account.getPassword());
			values.put("disname", account.getProxy());
			values.put("domain", account.getOutboundProxy());
			values.put("author", account.getServer());
			values.put("port", Integer.valueOf(account.getPort()));
			values.put("realm", account.getDomain());
			values.put("defaul", Boolean.valueOf(account.isEnabled()));
			long id = database.insert("users", values);
			database.close();
			account.setAccountId((int) id);
		} else {
			account.setAccountId(old.getAccountId());
			saveAccount(account);
		}
	}

	public final boolean start() {
		appHost = PortApplication.getInstance();
		sipSdk = appHost.getSipSdk();

		accountList = new AccountList();
		ArrayList list = new ArrayList();
		SqlDatabase database = new SqlDatabase();
		database.open();
		boolean exists = database.tableExists("users");
		database.close();
		if (exists) {
			SqlDatabase reader = new SqlDatabase();
			reader.open();
			// Rows come back newest id first; defaul is read as a short and counts as enabled when
			// above 0.
			Cursor cursor = reader.query("users",
					new String[]{"id", "name", "pwd", "realm", "port", "disname", "author", "domain", "defaul"}, null,
					"id desc");
			while (cursor.moveToNext()) {
				SipAccount account = new SipAccount();
				account.setUsername(cursor.getString(cursor.getColumnIndexOrThrow("name")));
				account.setServer(cursor.getString(cursor.getColumnIndexOrThrow("author")));
				account.setProxy(cursor.getString(cursor.getColumnIndexOrThrow("disname")));
				account.setOutboundProxy(cursor.getString(cursor.getColumnIndexOrThrow("domain")));
				account.setAccountId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
				account.setPassword(cursor.getString(cursor.getColumnIndexOrThrow("pwd")));
				account.setPort(cursor.getInt(cursor.getColumnIndexOrThrow("port")));
				account.setDomain(cursor.getString(cursor.getColumnIndexOrThrow("realm")));
				account.setEnabled(cursor.getShort(cursor.getColumnIndexOrThrow("defaul")) > 0);
				list.add(account);
			}
			cursor.close();
			reader.close();
			// a single stored account is always the default one
			if (list.size() == 1) {
				((SipAccount) list.get(0)).setEnabled(true);
			}
		} else {
			// With no users table an empty one is created, so the list starts empty and the next
			// addAccount inserts the first row.
			SqlDatabase writer = new SqlDatabase();
			writer.open();
			writer.execSql("drop table if exists users");
			writer.execSql("CREATE TABLE users (id integer primary key autoincrement NOT NULL, name text NOT NULL, pwd text NOT NULL,realm text NOT NULL,port integer NOT NULL,disname text NOT NULL,author text,domain text,defaul integer)");
			writer.close();
		}
		accountList.addAll(list);

		configFetcher = SipEngine.getInstance().configFetcher;
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		// configFetcher comes from SipEngine and must be set there before start runs; doRegister
		// later uses the same fetcher.
		configFetcher.start();
		return true;
	}

	public final boolean shutdown() {
		return false;
	}

	/*utility*/
	/**
	 * Set the default client account.
	 * @param account
	 * @return false if account is null, true otherwise
	 */
	public final boolean setDefault(SipAccount account) {
		// The list entry with the account's id is enabled and saved before the previous default is
		// disabled and saved. If no entry has that id, the previous default is cleared, leaving
		// none enabled, and true is still returned.
		if (account == null) {
			return false;
		}
		// reset any existing default account
		SipAccount defaultAccount = (SipAccount) CollectionFinder.find(getAccountList(), new EnabledFilter());
		SipAccount realAccount = (SipAccount) CollectionFinder
				.find(getAccountList(), new AccountIdFilter(account.getAccountId()));
		if (realAccount != null) {
			realAccount.setEnabled(true);
			saveAccount(realAccount);
		}
		if (defaultAccount != null && defaultAccount != realAccount) {
			defaultAccount.setEnabled(false);
			saveAccount(defaultAccount);
		}
		return true;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * {@inheritDoc}
	 */
	public final SipAccount getDefaultAccount() {
		// Returns a copy, so a caller's edits reach the list and the table only through addAccount
		// or saveAccount; null when no account is enabled or before start.
		SipAccount account = (SipAccount) CollectionFinder.find(getAccountList(), new EnabledFilter());
		if (account != null)
			return account.copy();
		else
			return account;
	}

	/**
	 * {@inheritDoc}
	 */
	public final List getAccountList() {
		// Null before start has run.
		ObservableList accounts = null;
		if (this.accountList != null)
			accounts = this.accountList.getAccounts();
		return accounts != null ? accounts.getItems() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized long refresh() {
		// Sets the refresh flag and registers on the calling thread; only stop clears the flag.
		refreshing = true;
		return doRegister();
	}

	/**
	 * Does nothing and returns 0 unless the state is 0 and a default account exists. It moves to
	 * state 2, fetches the configuration from a URL built from a string resource and the account's
	 * server, and parses it; a missing or unparsable config, or one that reports no success, sets
	 * state 0 with the config's error text when there is one. A result of 0 only means the SDK
	 * accepted the request.
	 */
	public final long doRegister() {
		// need account first
		SipAccount account = getDefaultAccount();
		long result = 0;
		if (registerState == 0 && account != null) {
			setStatus(2, null);
	    	String configText = SipEngine.getInstance().configFetcher.fetchConfig(String.format(SipEngine.getInstance().context.getString(R.string.string_customconfig),account.getServer()));
	    	ServerConfig serverConfig = null;
	    	if(configText != null){
	    		ConfigParser parser = new ConfigParser();
	            try{
	                serverConfig = parser.parseConfig(new ByteArrayInputStream(configText.getBytes()));
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	    	}
    	
			if (serverConfig != null &&serverConfig.isSuccess()) {

				// Now need to set up audio codecs according to the information saved in "serverConfig" object.
				CodecConfig codecConfig = SipEngine.getInstance().audio.getCodecConfig();
				// Codec flags and the server address come from the config only when a codec
				// configuration exists; otherwise serverIp and serverPort keep their earlier
				// values.
				if(codecConfig!=null){
					if(codecConfig != null){
						// A codec is enabled only when the server reports a sample rate above 0 for it.
						codecConfig.getEntry("g729").setBooleanValue(serverConfig.getCodec("g729") > 0);
						codecConfig.getEntry("PCMA").setBooleanValue(serverConfig.getCodec("PCMA") > 0);
						codecConfig.getEntry("PCMU").setBooleanValue(serverConfig.getCodec("PCMU") > 0);
						codecConfig.getEntry("GSM").setBooleanValue(serverConfig.getCodec("GSM") > 0);
						codecConfig.getEntry("G.722").setBooleanValue(serverConfig.getCodec("G.722") > 0);
						codecConfig.getEntry("AMR").setBooleanValue(serverConfig.getCodec("AMR") > 0);
						codecConfig.getEntry("AMRWB").setBooleanValue(serverConfig.getCodec("AMRWB") > 0);
						codecConfig.getEntry("SPEEX").setBooleanValue(serverConfig.getCodec("SPEEX") > 0);
						codecConfig.getEntry("SPEEXWB").setBooleanValue(serverConfig.getCodec("SPEEXWB") > 0);
						codecConfig.getEntry("VAD").setBooleanValue(serverConfig.isVad());
						codecConfig.getEntry("AEC").setBooleanValue(serverConfig.isAec());
						codecConfig.getEntry("ANS").setBooleanValue(serverConfig.isCng());
						codecConfig.getEntry("AGC").setBooleanValue(serverConfig.isAgc());

				        if(this != null){
				            // Only the first server entry is read, and its port is taken only
				            // together with a non-null address.
				            String ip = serverConfig.getServerIp("serverip1");
				            int    port = serverConfig.getServerPort("serverport1");
				            if(ip != null){
				                serverIp = ip;
				                serverPort = port;
				            }
				            this.outboundProxy = serverConfig.getUrl();
				            this.outboundRealm = serverConfig.getHost();
				        }
						// The codec settings reach the SDK before registration starts.
						codecConfig.applyTo(sipSdk);
					}
				}
		        
				// These writes change only the copy; saveAccount below persists them, overwriting
				// the stored realm and port.
				account.setDomain(serverIp);// set the real server IP
				account.setPort(serverPort);// set the real server Port
		        
				// Registration goes ahead only for a complete account with a non-empty domain and
				// a port from 1 to 65534; a port of 65535 fails the check and sets state 0.
				if (account != null && account.isComplete() && !Strings.isEmpty(account.getDomain())
						&& account.getPort() > 0 && account.getPort() < 65535) {
					// provide data for future reference
					saveAccount(account);

					if (SipEngine.getInstance().eventHub.isStarted()) {
						TelephonyManager telephony = SipEngine.getInstance().telephony;
						String user = account.getUsername();
						String displayName = account.getProxy();
						String authName = "";
						String password = account.getPassword();
						// The SDK gets an empty auth name, the random local port and the account's
						// proxy field as display name; the trailing arguments are fixed at null,
						// 5060, null, 5060.
						int localSipPort = localPort;
						String outboundProxy = account.getOutboundProxy();
						String domain = account.getDomain();

						int port = account.getPort();

						String localIP = telephony.eventHub.getLocalIp();
						int ret = telephony.sdk
								.setUser(user, displayName, authName, password, localIP, localSipPort, outboundProxy, domain,
										port, null, 5060, null, 5060);
						// registerServer is tried only when setUser returned 0; a nonzero result
						// from either restarts the engine and sets state 0.
						if (ret == 0) {
							ret = sipSdk.registerServer(100, 3);
						}

						if (ret != 0) {
							// restart portsipsdk
							SipEngine.getInstance().restartEngine();

							setStatus(0, null);
							result = -60025;
						}
					} else {
						// With the event hub not started the account is still saved, but no
						// registration is attempted.
						setStatus(0, null);
						result = -60025;
					}
				} else {
					setStatus(0, null);
					result = -60025;
				}
			} else {
				setStatus(0,
						serverConfig!=null ? serverConfig.getErrorInfo(): null);
				result = -60025;
			}
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void unregister() {
		// State 0 is set before the engine restarts and the hub resets, so observers see the drop
		// and a later doRegister can proceed.
		CallEventHub hub = SipEngine.getInstance().eventHub;

		// reset data
		setStatus(0, null);

		// restart the engine
		SipEngine.getInstance().restartEngine();
		hub.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	public final void stop() {
		// Unregisters, then clears the flag set by refresh.
		unregister();
		refreshing = false;
	}

	public final int getRegisterState() {
		return registerState;
	}

	/**
	 * Runs a FetchTask on a new thread with a copy of the default account, which is null when none
	 * is enabled.
	 */
	public final void registerAsync() {
		SipAccount selected = getDefaultAccount();
		Thread fetcher = new Thread(new FetchTask(this, selected));
		fetcher.start();
	}

	/**
	 * Set from the fetched config in doRegister; null until doRegister has applied one.
	 */
	public final String getOutboundProxy()
	{
		return outboundProxy;
	}

	public final String getOutboundRealm()
	{
		return outboundRealm;
	}

	/**
	 * Declared here so that FetchTask, in this package, can mark a fetched balance as a change.
	 */
	protected final synchronized void setChanged() {
		super.setChanged();
	}
}
