/*
 * Runnable that, when run, asks the account service given at construction to register the line.
 */
package com.dalvinix.mojo.call;

final class ActivateTask implements Runnable {
    
    final CallEventHub eventHub;
    private final AccountService lineController;

	ActivateTask(CallEventHub eventHub, AccountService lineController) {
		this.eventHub = eventHub;
		this.lineController = lineController;
	}

	public final void run() {
		lineController.doRegister();
	}

}
