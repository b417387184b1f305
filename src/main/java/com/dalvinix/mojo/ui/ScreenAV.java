/*
 * Screen for one SIP call: it reads the session id from the "ID" extra, looks up the SipCall
 * through the engine's CallManager and observes it. Each observer update is posted to the UI
 * thread through ScreenAVStringTask, and onResume calls handleCallState. handleCallState swaps
 * fragments in screen_av_relativeLayout for the trying, in-call (video or audio) or terminated
 * view and, on termination, detaches the observer and removes the call. onStart disables the
 * keyguard and takes a bright-screen wake lock, which is released on pause, on termination, on the
 * audio in-call view and on destroy.
 */
package com.dalvinix.mojo.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallManager;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;

import java.util.Observable;
import java.util.Observer;

public class ScreenAV extends FragmentActivity implements Observer {
	/**
	 * -1 means no session; handleCallState returns early on it.
	 */
	long sessionId = -1;
	/**
	 * True between onResume and onPause; handleCallState changes fragments only while it is true.
	 */
	boolean resumed = false;
	protected CallManager callManager;
	protected SipCall call;
	private ProximitySensorListener proximityController;

	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * View currently shown; showInCallView uses it to skip replacing an in-call fragment already
	 * on screen.
	 */
	ViewState viewState;

	final void showTryingView() {
		CallStatusFragment statusFragment = new CallStatusFragment();

		// Every fragment receives SESSIONID in its arguments.
		statusFragment.setArguments(createSessionArgs());
		getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, statusFragment).commit();
		viewState = ViewState.ViewTrying;
	}

	// Shows the view used while the proximity sensor is covered
	static void showProxSensorView(ScreenAV av) {
		ProximityFragment sensorFragment = new ProximityFragment();
		sensorFragment.setArguments(av.createSessionArgs());
		av.getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, sensorFragment)
				.commit();
		av.viewState = ViewState.ViewProxSensor;
	}

	final void showTerminatedView(String status) {
		CallTryingFragment waiter = new CallTryingFragment();

		Bundle arguments = createSessionArgs();
		// status is null on the onResume path and "make call failed" when onCreate finds no call.
		arguments.putString("STATUS", status);

		waiter.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, waiter).commit();
		viewState = ViewState.ViewTermwait;
	}

	final Bundle createSessionArgs() {
		Bundle args = new Bundle();
		args.putLong("SESSIONID", sessionId);
		return args;
	}

	// Shows the view matching the current call state
	static void showViewForState(ScreenAV av) {
		CallState state = av.call.getState();
		// A null state leaves the current view as it is.
		if (state == null)
			return;

		switch (state) {
		case INCOMING:
		case INPROGRESS:
		case REMOTE_RINGING:
		case EARLY_MEDIA:
			av.showTryingView();
			break;
		case INCALL:
			av.showInCallView();
			break;
		default:
			av.showTerminatedView(null);
			break;
		}
	}

	/**
	 * status is shown on the terminated view. onResume passes null.
	 */
	final void handleCallState(String status) {
		// call is null when onCreate found none, and then nothing is handled.
		if (call == null)
			return;

		CallState state = call.getState();
		if (sessionId == -1)
			return;

		switch (state) {

		case INCOMING:
		case INPROGRESS:
		case REMOTE_RINGING:
			if (resumed)
				showTryingView();
			break;

		case EARLY_MEDIA:
		case INCALL:
			// EARLY_MEDIA shares this case but changes nothing; only INCALL shows the in-call
			// view.
			if (state == CallState.INCALL) {
				if (resumed)
					showInCallView();
			}
			break;

		case TERMINATING:
		case TERMINATED:
			if (resumed) {
				showTerminatedView(status);
				// The terminated view is created now, while the call is still listed.
				getSupportFragmentManager().executePendingTransactions();
			} else {
				// When not resumed, the activity finishes instead of showing the terminated view.
				finish();
			}

			// Cleanup runs whether or not the view was shown; deleteObserver stops further updates
			// before the call is removed from the manager.
			call.deleteObserver(this);
			callManager.removeCallById(sessionId);

			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}

			break;
		default:
			break;
		}

	}

	final void showInCallView() {
		if (viewState == ViewState.ViewInCall)
			return;

		// Media types 2 and 1 get the video fragment, any other value the audio fragment, whose
		// path releases the wake lock first.
		if (call.getMediaType() == 2 || call.getMediaType() == 1) {
			VideoCallFragment vcall = new VideoCallFragment();
			vcall.setArguments(createSessionArgs());
			getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, vcall).commit();
			viewState = ViewState.ViewInCall;
		} else {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}

			CallAudioFragment acall = new CallAudioFragment();
			acall.setArguments(createSessionArgs());
			getSupportFragmentManager().beginTransaction().replace(R.id.screen_av_relativeLayout, acall).commit();
			viewState = ViewState.ViewInCall;
		}

		viewState = ViewState.ViewInCall;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PortApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.screen_av);
		sessionId = getIntent().getLongExtra("ID", -1);
		callManager = SipEngine.getInstance().getCalls();
		call = callManager.findCall(sessionId);

		// A missing extra gives -1, so this covers both an invalid id and an unknown call.
		if (call == null || sessionId <= -1) {
			showTerminatedView("make call failed");
		} else {
			call.addObserver(this);
			showTryingView();
		}
	}

	@Override
	protected void onDestroy() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
		if (call != null) {
			call.deleteObserver(this);
		}
		PortApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled, and super is not called.
		return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (proximityController != null)
			proximityController.stopListening();
		// Cleared so that updates arriving while paused do not change fragments.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (proximityController != null)
			proximityController.startListening();
		resumed = true;
		// Re-checks the call state, picking up changes that happened while the activity was
		// paused.
		handleCallState(null);
	}

	@Override
	protected void onStart() {

		super.onStart();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager != null) {
			// Created once and reused across starts; the keyguard is disabled only while the lock
			// screen restricts input.
			if (keyguardLock == null) {
				keyguardLock = keyguardManager.newKeyguardLock(ScreenAV.class.getCanonicalName());
			}
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				keyguardLock.disableKeyguard();
			}
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock is acquired only when it is first created; a later onStart with an
		// existing lock does not acquire it again.
		if (pm != null && wakeLock == null) {
			wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, ScreenAV.class.getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}

		if (proximityController == null) {
			// Created once; onResume starts it and onPause stops it.
			proximityController = new ProximitySensorListener(this, this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (keyguardLock != null) {
			// Undoes the keyguard disable done in onStart.
			keyguardLock.reenableKeyguard();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observable calls update on the notifying thread, so the work is posted to the UI thread
		// where fragment changes happen.
		this.runOnUiThread(new ScreenAVStringTask(this, data));

	}
}
