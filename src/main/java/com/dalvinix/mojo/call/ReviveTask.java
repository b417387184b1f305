/*
 * Runnable whose run unregisters and then registers again through the account service, the same
 * two steps ResumeTask runs.
 */
package com.dalvinix.mojo.call;

final class ReviveTask implements Runnable {

    final CallEventHub eventHub;
    private final AccountService lineController;

    ReviveTask(CallEventHub eventHub, AccountService lineController) {
		this.eventHub = eventHub;
		this.lineController = lineController;
	}

	public final void run() {
		lineController.unregister();
		lineController.doRegister();
	}

}
