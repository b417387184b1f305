/*
 * Applies one precomputed elapsed time to the audio fragment's duration view. It runs on the UI
 * thread through runOnUiThread and formats the time with the shared minutes-and-seconds format.
 */
package com.dalvinix.mojo.ui;

import java.util.Date;

final class DurationUpdater implements Runnable {

    /* Fields.
     */
    final DurationTimerTask task;
    private final Date time;


    DurationUpdater(DurationTimerTask timerTask, Date date) {
        task = timerTask;
        time = date;
    }

    @Override
    public void run() {
        task.callFragment.durationView.setText(CallAudioFragment.timeFormat.format(time));
    }
}
