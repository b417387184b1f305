/*
 * Runnable that tells the activity's account manager to refresh when it is run.
 */
package com.dalvinix.mojo.ui;

final class AccountSetRefreshTask implements Runnable {
	
	final AccountSetActivity activity;
	
	AccountSetRefreshTask(AccountSetActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		activity.accountManager.refresh();
	}
}
