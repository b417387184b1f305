/*
 * A Timer whose cancel and schedule overrides catch IllegalStateException, log it as a warning and
 * return normally. Timer throws that exception when it is already cancelled or the task was
 * already scheduled or cancelled. Only IllegalStateException is caught, so other exceptions from
 * Timer, such as IllegalArgumentException for a negative delay, still reach the caller.
 */
package com.dalvinix.mojo.util;

import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SafeTimer extends Timer {
	
	/**
	 * The log tag is the class's canonical name.
	 */
	private static final String TAG = SafeTimer.class.getCanonicalName(); 
	
	@Override
	public void cancel() {
		try {
			super.cancel();
		} catch (IllegalStateException ex) {
			Log.w(TAG, ex.toString());
		}
	}

	@Override
	public void schedule(TimerTask task, long delay) {
		try {
			// If the timer is cancelled, the task is not scheduled and the caller sees only a log
			// line.
			super.schedule(task, delay);
		} catch (IllegalStateException ex) {
			Log.w(TAG, ex.toString());
		}
	}

	@Override
	public void schedule(TimerTask task, long delay, long period) {
		try {
			super.schedule(task, delay, period);
		} catch (IllegalStateException ex) {
			Log.w(TAG, ex.toString());
		}
	}

	@Override
	public void schedule(TimerTask task, Date time) {
		try {
			super.schedule(task, time);
		} catch (IllegalStateException ex) {
			Log.w(TAG, ex.toString());
		}
	}

	@Override
	public void schedule(TimerTask task, Date firstTime, long period) {
		try {
			super.schedule(task, firstTime, period);
		} catch (IllegalStateException ex) {
			Log.w(TAG, ex.toString());
		}
	}

}
