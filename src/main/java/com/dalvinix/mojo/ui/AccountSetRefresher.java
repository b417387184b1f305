/*
 * Runnable that calls updateButtons on the account screen it was built with, each time it runs.
 */
package com.dalvinix.mojo.ui;

final class AccountSetRefresher implements Runnable {
	AccountSetRefresher(final AccountSetActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.updateButtons();
	}

	final AccountSetActivity activity;
}
