/*
 * Runnable that refreshes registration: it unregisters through the account service and then
 * registers again, always in that order.
 */
package com.dalvinix.mojo.call;

final class ResumeTask implements Runnable {

    final CallEventHub eventHub;
    private final AccountService lineController;

    ResumeTask(CallEventHub eventHub, AccountService lineController) {
		this.eventHub = eventHub;
		this.lineController = lineController;
	}

	public final void run() {
		lineController.unregister();
		lineController.doRegister();
	}

}
