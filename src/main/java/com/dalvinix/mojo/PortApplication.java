/*
 * Application object that creates the single PortSipSdk, sets itself as the SDK's event listener
 * and turns SDK callbacks into calls on the telephony, account, call and message managers obtained
 * from SipEngine. It also observes the call list and switches the ongoing status-bar entry between
 * a launcher target and a call-screen target as calls come and go. Registration success acquires a
 * partial CPU wake lock and failure releases it, so the CPU is kept awake while registered. The
 * static instance, set first in onCreate, is how other components reach the SDK, the context and
 * the activity list that closeAll uses.
 */
package com.dalvinix.mojo;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.portsip.OnPortSIPEvent;
import com.portsip.PortSipSdk;
import com.dalvinix.mojo.call.AccountService;
import com.dalvinix.mojo.call.CallManager;
import com.dalvinix.mojo.call.CallStatus;
import com.dalvinix.mojo.call.MessageManager;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.SmsRecord;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.ui.CallState;
import com.dalvinix.mojo.ui.MainActivity;
import com.dalvinix.mojo.ui.ScreenAV;
import com.dalvinix.mojo.ui.ScreenLogo;
import com.dalvinix.mojo.util.CrashHandler;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PortApplication extends Application implements OnPortSIPEvent, AppHost, Observer {
	/**
	 * PortSIPSDK
	 */
	PortSipSdk sipSdk = null;
	boolean sdkStarted = false;
	MessageManager messageManager;
	CallManager callManager;
	AccountService accountService;

	/**
	 * Notifications
	 */
	final int startNotificationId = 492371;
	/**
	 * Notification ids, also used as PendingIntent request codes. showNotification and update both
	 * post under mojoNotificationId, so each post replaces the last one; update posts and cancels
	 * the call entry under callNotificationId.
	 */
	final int mojoNotificationId = 492372;
	final int callNotificationId = 492373;
	final int alertNotificationId = 492374;
	protected NotificationManager notificationManager;

	/**
	 * Created lazily by updateWakeLock and kept for the life of the process; it also serves as the
	 * monitor for acquire and release.
	 */
	private PowerManager.WakeLock cpuWakeLock;

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static PortApplication instance;

	/**
	 * Activities added and removed by the screens themselves; closeAll finishes whatever is still
	 * listed.
	 */
	private List activities = new LinkedList();

	/**
	 * 显示简单通知
	 */
	private void showNotification(String text) {
		// Posts the ongoing entry that reopens ScreenLogo; FLAG_ONGOING_EVENT keeps it from being
		// swiped away, and reusing mojoNotificationId with FLAG_UPDATE_CURRENT replaces any entry
		// that update posted for a call.
		Notification notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		Intent intent = new Intent(this, ScreenLogo.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		PendingIntent contentIntent = PendingIntent.getActivity(this, mojoNotificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, "MOJO", text, contentIntent);
		notificationManager.notify(mojoNotificationId, notification);
	}

	/**
	 * 此方法中的CpuWakeLock必须出现，作为后台运行的服务，
	 * 不点击返回键，时间长了CPU自动休眠，
	 * 唤醒CPU，保证正常接打电话
	 */

	private void updateWakeLock(boolean register) {
		// Acquires or releases one partial wake lock. The lock is not reference counted, so a
		// single release frees it however many register calls came before, and the isHeld checks
		// make repeated calls with the same argument do nothing. A release request before any lock
		// exists is ignored.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		if (register) {
			if (cpuWakeLock == null) {
				cpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CpuLock");
				if (cpuWakeLock == null) {
					return;
				}
				cpuWakeLock.setReferenceCounted(false);
			}

			synchronized (cpuWakeLock) {
				if (!cpuWakeLock.isHeld()) {
					cpuWakeLock.acquire();
				}
			}
		} else {
			if (cpuWakeLock != null) {
				synchronized (cpuWakeLock) {
					if (cpuWakeLock.isHeld()) {
						cpuWakeLock.release();
					}
				}
			}
		}
	}

	/* 接口方法 */
	/**
	 * Returns the running application instance.
	 */
	public static AppHost getInstance() {
		return instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public final Context getContext() {
		// Returns null until onCreate has run.
		return instance != null ? instance.getApplicationContext() : null;
	}

	/**
	 * {@inheritDoc}
	 */
	public final void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getSdkVersion() {
		// Reads the API level from the string field Build.VERSION.SDK and parses it to an int.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void closeAll() {
		// Finishes every listed activity without removing it from the list, then cancels every
		// notification this app posted, the ongoing one included.
		for (Iterator i = activities.iterator(); i.hasNext();) {
			Activity activity = (Activity) i.next();
			activity.finish();
		}
		notificationManager.cancelAll();
	}

	/**
	 * Returns the {@link #sipSdk}.
	 */
	public final PortSipSdk getSipSdk() {
		return sipSdk;
	}

	/* OnPortSIPEvent */
	public void onRegisterSuccess(String statusText, int statusCode) {
		// Holds the CPU awake and sets the account state to 1; when the controller is
		// AccountManager, that state also starts registerAsync and notifies its observers.
		this.updateWakeLock(true);

		AccountService accountService = SipEngine.getInstance().getLineController();
		if (accountService != null) {
			accountService.setStatus(1, statusText);
		}
	}

	public void onRegisterFailure(String statusText, int statusCode) {
		// The wake lock is released, the engine restarted and any active call hung up before the
		// state drops to 0; state 0 is what lets AccountManager.doRegister try again.
		this.updateWakeLock(false);

		// restart portsipsdk
		SipEngine.getInstance().restartEngine();
		AccountService accountService = SipEngine.getInstance().getLineController();
		TelephonyManager telephony = SipEngine.getInstance().getTelephony();
		if (telephony != null) {
			telephony.hangUpActive();
		}
		if (accountService != null) {
			accountService.setStatus(0, statusText);
		}
	}

	public void onInviteIncoming(long sessionId, String callerDisplayName, String caller, String calleeDisplayName,
			String callee, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo) {
		// 0 = audio, 1 = video, 2 = audio and video
		int nCallType = 0;
		// Maps the media flags to the call type given to receiveCall: audio and video give 2,
		// audio only 0, video only 1, and an invite with neither also stays 0.
		if (existsAudio && existsVideo) {
			nCallType = 2;
		} else if (existsAudio) {
			nCallType = 0;
		} else if (existsVideo) {
			nCallType = 1;
		}
		SipEngine.getInstance().getTelephony()
				.receiveCall(sessionId, caller, callerDisplayName, nCallType);
	}

	public void onInviteTrying(long sessionId) {
	}

	public void onInviteSessionProgress(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio,
			boolean existsVideo, boolean existsEarlyMedia) {
		// startTone is called only when the progress carries no audio.
		if (!existsAudio) {
			SipEngine.getInstance().getTelephony().startTone();
		}
	}

	public void onInviteRinging(long sessionId, String statusText, int statusCode) {
	}

	public void onInviteAnswered(long sessionId, String callerDisplayName, String caller, String calleeDisplayName,
			String callee, String audioCodecs, String videoCodecs, boolean existsAudio, boolean existsVideo) {
		SipEngine.getInstance().getTelephony().markInCall(sessionId);

	}

	public void onInviteFailure(long sessionId, String reason, int code) {
		// A failed invite ends the call with the SDK's reason text; onInviteClosed ends it with a
		// null reason.
		SipEngine.getInstance().getTelephony().endCall(sessionId, reason);
	}

	public void onInviteUpdated(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio,
			boolean existsVideo) {
	}

	public void onInviteConnected(long sessionId) {
	}

	public void onInviteBeginingForward(String forwardTo) {
	}

	public void onInviteClosed(long sessionId) {
		SipEngine.getInstance().getTelephony().endCall(sessionId, null);
	}

	public void onRemoteHold(long sessionId) {
	}

	public void onRemoteUnHold(long sessionId, String audioCodecs, String videoCodecs, boolean existsAudio,
			boolean existsVideo) {
		// Only a call already known to the call manager goes back to INCALL; an unknown session id
		// is ignored.
		SipCall call = callManager.findCall(sessionId);
		if (call != null) {
			call.setState(CallState.INCALL, null);
		}
	}

	public void onReceivedRefer(long sessionId, long referId, String to, String from, String referSipMessage) {
	}

	public void onReferAccepted(long referId) {
	}

	public void onReferRejected(long referId, String reason, int code) {
	}

	public void onTransferTrying(long referId) {
	}

	public void onTransferRinging(long referId) {
	}

	public void onACTVTransferSuccess(long referId) {
	}

	public void onACTVTransferFailure(long referId, String reason, int code) {
	}

	public void onReceivedSignaling(long sessionId, String message) {

	}

	public void onSendingSignaling(long sessionId, String message) {

	}

	public void onWaitingVoiceMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount,
			int newMessageCount, int oldMessageCount) {

	}

	public void onWaitingFaxMessage(String messageAccount, int urgentNewMessageCount, int urgentOldMessageCount,
			int newMessageCount, int oldMessageCount) {

	}

	public void onRecvDtmfTone(long sessionId, int tone) {
	}

	public void onRecvOptions(String optionsMessage) {
	}

	public void onRecvInfo(String infoMessage) {
	}

	public void onPresenceRecvSubscribe(long subscribeId, String fromDisplayName, String from, String subject) {
	}

	public void onPresenceOnline(String fromDisplayName, String from, String stateText) {
	}

	public void onPresenceOffline(String fromDisplayName, String from) {
	}

	public void onSendMessageSuccess(long sessionId, long messageId) {
	}

	public void onSendMessageFailure(long sessionId, long messageId, String reason, int code) {
	}

	public void onRecvOutOfDialogMessage(String fromDisplayName, String from, String toDisplayName, String to, String mimeType, String subMimeType, byte[] messageData, int messageDataLength) {
		
		// Until onCreate has set the message manager, incoming messages are dropped with no record
		// and no notification.
		if(messageManager == null)
			return;

		// Only text/plain is recorded and notified; the 3GPP and 3GPP2 SMS bodies fall through
		// with nothing done.
		if (mimeType.equals("text") && subMimeType.equals("plain")) {
			// record the message and show it in a notification

			String data = new String(messageData);

			// create a sms record
			SmsRecord sms = new SmsRecord(from, fromDisplayName, CallStatus.Incoming);
			// The body is decoded from the whole messageData array with the platform default
			// charset and stored as an Incoming record.
			sms.setContent(data);

			messageManager.addMessage(sms);

			Notification notification = new Notification(R.drawable.chat_25, "",
					System.currentTimeMillis());

			// The notification opens MainActivity with the extra Entry set to 1, clears itself
			// when tapped, plays the default sound and shows the text as both ticker and body. It
			// always uses id 1 and request code 1, so a newer message replaces the older
			// notification instead of stacking.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("Entry", 1);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.tickerText = data;
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, "Port Message", data, contentIntent);
			notificationManager.notify(1, notification);
		}
		else if (mimeType.equals("application") && subMimeType.equals("vnd.3gpp.sms")){
			// The messageData is binary data
		}
		else if (mimeType.equals("application") && subMimeType.equals("vnd.3gpp2.sms")){
			// The messageData is binary data
		}
	}

	public void onPlayAudioFileFinished(long sessionId, String fileName) {
	}

	public void onPlayVideoFileFinished(long sessionId) {
	}

	public void onSendOutOfDialogMessageFailure(long messageId, String fromDisplayName, String from, String toDisplayName, String to, String reason, int code) {

		// The record keeps its new status, whether the send succeeded or failed.
		if(messageManager != null){
			// mark the sms record as failed
			SmsRecord sms = messageManager.findMessage(messageId);
			sms.setStatus(CallStatus.Failed);
			messageManager.updateMessage(sms);
		}
		
		
	}

	public void onSendOutOfDialogMessageSuccess(long messageId, String fromDisplayName, String from, String toDisplayName, String to) {

		// The stored record is found by the SDK message id, set to Outgoing and written back
		// through updateMessage; the failure callback does the same with Failed.
		if(messageManager != null){
			// mark the sms record as sent
			SmsRecord sms = messageManager.findMessage(messageId);
			sms.setStatus(CallStatus.Outgoing);
			messageManager.updateMessage(sms);
		}
		
	}

	public void onReceivedRTPPacket(long sessionId, boolean isAudio, byte[] RTPPacket, int packetSize) {

	}

	public void onSendingRTPPacket(long sessionId, boolean isAudio, byte[] RTPPacket, int packetSize) {

	}

	public void onAudioRawCallback(long sessionId, int callbackType, byte[] data, int dataLength, int samplingFreqHz) {

	}

	public void onVideoRawCallback(long sessionId, int callbackType, int width, int height, byte[] data, int dataLength) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void onCreate() {
		// instance is set before anything else so getInstance and getContext work for code that
		// runs later in this method, and sipSdk is created before the managers are fetched because
		// AccountManager.start reads it through getInstance().getSipSdk().
		super.onCreate();
		instance = this;

		/**
		 *	PortSIPSDK
		 */
		sipSdk = new PortSipSdk();
		sipSdk.getVersion();

		// Initialize the manager
		callManager = SipEngine.getInstance().getCalls();
		messageManager = SipEngine.getInstance().getMessageLog();
		accountService = SipEngine.getInstance().getLineController();

		// Must exist before the observer is added and before showNotification runs, since update
		// and showNotification both post through it.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// add observable
		callManager.getCallList().addObserver(this);

		showNotification("");

		/* 设置SDK通知的委托类 */
		sipSdk.setOnPortSIPEvent(this);
		// Started once the SDK listener is in place; the service only hands out a ServiceBinder.
		startService(new Intent(this, PortSipService.class));

		/**
		 * Register the crash handler when PortApplication created.
		 */
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(instance));
	}

	/**
	 * Called when the observed call list changes. While any call is listed it posts a
	 * non-clearable call entry and points the ongoing entry at ScreenAV; once the list is empty it
	 * cancels the call entry and restores the ScreenLogo entry through showNotification. Both
	 * arguments are ignored and the size is read from callManager.
	 */
	public void update(Observable callList, Object object) {

		// 电话状态变化，自身是否有电话，是否需要进入正在通话界面
		if (callManager.getCallList().getItems().size() > 0) {
			Notification notification = new Notification(R.drawable.phone, "", System.currentTimeMillis());
			Intent intent = new Intent(this, ScreenAV.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.flags |= Notification.FLAG_NO_CLEAR;
			PendingIntent contentIntent = PendingIntent.getActivity(this, callNotificationId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(this, "Call", "", contentIntent);
			notificationManager.notify(callNotificationId, notification);

			Intent intentLogin = new Intent(this, ScreenAV.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			Notification loginNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
			loginNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			PendingIntent loginIntent = PendingIntent.getActivity(this, mojoNotificationId, intentLogin,
					PendingIntent.FLAG_UPDATE_CURRENT);
			loginNotification.setLatestEventInfo(this, "MOJO", "", loginIntent);
			notificationManager.notify(mojoNotificationId, loginNotification);

		} else {
			notificationManager.cancel(callNotificationId);
			showNotification("");
		}
	}
}
