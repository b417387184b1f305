package com.dalvinix.mojo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EngineInitReceiver extends BroadcastReceiver {
    final ScreenLogo logo;

    EngineInitReceiver(ScreenLogo logo) {
        this.logo = logo;
    }

    /**
     * Reacts only to the "engineInitialized" action.
     */
    public final void onReceive(Context context, Intent intent) {
        if ("engineInitialized".equals(intent.getAction())) {
            logo.timeoutTask = new LogoTimeoutTask(this);

            // deadline comes in as an absolute time and is overwritten with the delay still
            // left. For example, if 1500 ms remain, the task is posted with 1500. If the time has
            // already passed, the delay is 0 and the task runs right away.
            if (System.currentTimeMillis() >= logo.deadline) {
                logo.deadline = 0L;
            } else {
                logo.deadline = logo.deadline - System.currentTimeMillis();
            }
            logo.handler.postDelayed(logo.timeoutTask, logo.deadline);
        }
    }
}
