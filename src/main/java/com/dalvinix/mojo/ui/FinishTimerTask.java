/*
 * Fires once from CallTryingFragment's timer. If the fragment still has an activity, it posts a
 * FinishRunnable to that activity's UI thread to close it.
 */
package com.dalvinix.mojo.ui;

import android.support.v4.app.FragmentActivity;

import java.util.TimerTask;

final class FinishTimerTask extends TimerTask
{
    final CallTryingFragment fragment;

    FinishTimerTask(CallTryingFragment fragment) { this.fragment = fragment; }

    public final void run()
    {
        FragmentActivity activity = fragment.getActivity();
        // getActivity returns null for a detached fragment, and then nothing is posted.
        if (activity != null)
        {
            activity.runOnUiThread(new FinishRunnable(this, activity));
        }
    }
}
