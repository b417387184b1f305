/*
 * Finishes the given activity when it runs on the UI thread. FinishTimerTask passes in the
 * activity it fetched when the timer fired, so the later finish call does not need the fragment
 * again.
 */
package com.dalvinix.mojo.ui;

import android.support.v4.app.FragmentActivity;

final class FinishRunnable implements Runnable {

    /* Fields.
     */
    final FinishTimerTask task;
    private final FragmentActivity activity;


    FinishRunnable(FinishTimerTask finishTimerTask, FragmentActivity activity) {
        task = finishTimerTask;
        this.activity = activity;
    }


    /* (non-Javadoc).
     * @see java.lang.Runnable#run().
     */
    @Override
    public void run() {
        activity.finish();
    }

}
