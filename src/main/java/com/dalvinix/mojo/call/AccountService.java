package com.dalvinix.mojo.call;

import java.util.List;

/**
 * Account storage and registration. State codes: 0 not registered, 1 registered, 2 registering.
 * doRegister returns 0 on success and a negative value on failure.
 */
public interface AccountService extends Startable {
	/**
	 * Delete a user account.
	 * @param index
	 */
	public void removeAccount(int index);

	/**
	 * Set the registration status and other used data.
	 * @param state
	 * @param message
	 */
	public void setStatus(int state, String message);


	/* utility methods */
	/**
	 * Mark this account as the default account;
	 * @param account
	 * @return true if successful
	 */
	public boolean setDefault(SipAccount account);

	/**
	 * True while a refresh is in effect, until stop() clears it.
	 */
	public boolean isRefreshing();

	/**
	 * Return a copy of the current default account.
	 * @return
	 */
	SipAccount getDefaultAccount();

	/**
	 * Get the list of existing accounts.
	 * 
	 * @return List of SipAccount
	 * @see SipAccount
	 */
	public List getAccountList();

	/**
	 * Force a registration for the current account.
	 * @return the registration result
	 */
	long refresh();

	/**
	 * Use the config fetcher to fetch the server configuration and register the default account.
	 * @return 0 on success, a negative value on failure
	 */
	public long doRegister();

	/**
	 * Release all resources and clean up state.
	 */
	public void unregister();

	/**
	 * Unregister from the current account.
	 */
	public void stop();

	/**
	 * Get the current registration state.
	 * @return 0 if not registered, 1 if registered, 2 while registering
	 */
	public int getRegisterState();
	/**
	 * Register using a separate thread for lengthy tasks.
	 */
	public void registerAsync();
}
