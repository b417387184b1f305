package com.dalvinix.mojo.ui;

import android.content.Intent;

final class LogoTimeoutTask implements Runnable {
    final EngineInitReceiver receiver;

    LogoTimeoutTask(EngineInitReceiver receiver) {
        this.receiver = receiver;
    }

    /**
     * The logo screen always closes. MainActivity is started only when splashActive is set.
     */
    public final void run() {
        if (receiver.logo.splashActive) {
            Intent intent = new Intent();
            intent.setClass(receiver.logo.context, MainActivity.class);
            receiver.logo.startActivity(intent);
        }
        receiver.logo.finish();
    }
}
