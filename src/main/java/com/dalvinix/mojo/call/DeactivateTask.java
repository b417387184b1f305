/*
 * Runnable that, when run, asks the account service given at construction to unregister the line.
 */
package com.dalvinix.mojo.call;

final class DeactivateTask implements Runnable {

    final CallEventHub eventHub;
    private final AccountService lineController;

    DeactivateTask(CallEventHub eventHub, AccountService lineController) {
    	this.eventHub = eventHub;
		this.lineController = lineController;
	}

	public final void run() {
		lineController.unregister();
	}

}
