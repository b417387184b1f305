/*
 * A Runnable that starts the shared SipEngine with the logo screen's context and then registers
 * the line.
 */
package com.dalvinix.mojo.ui;

import com.dalvinix.mojo.call.SipEngine;

final class AutoLoginTask implements Runnable {
    final ScreenLogo logo;

    AutoLoginTask(ScreenLogo logo) {
        this.logo = logo;
    }

    public final void run() {
        // When the engine is already initialised, run does nothing, so a repeat run does not
        // initialise or register a second time.
        if (!SipEngine.getInstance().isInitialized()) {
            SipEngine.getInstance().initialize(logo.context);
            SipEngine.getInstance().getLineController().doRegister();
        }
    }
}
