/*
 * Runs on the timer thread once a second and turns the time since the call connected into a Date.
 * It hands that Date to DurationUpdater on the UI thread, because views may only be changed there.
 */
package com.dalvinix.mojo.ui;

import java.util.Date;
import java.util.TimerTask;

final class DurationTimerTask extends TimerTask {

    /* Fields.
     */
    final CallAudioFragment callFragment;


    DurationTimerTask(CallAudioFragment fragment) {
        callFragment = fragment;
    }

    @Override
    public void run() {
        if (callFragment.timedCall != null && callFragment.durationView != null) {
            // Example: a call that connected 65000 ms ago gives a Date of 65000 ms, which is shown
            // as "01:05".
            final Date date = new Date(new Date().getTime() - callFragment.timedCall.getConnectTime());
            callFragment.getActivity().runOnUiThread(new DurationUpdater(this, date));
        }
    }
}
