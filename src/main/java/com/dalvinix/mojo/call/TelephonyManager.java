/*
 * Runs calls and messages on the PortSipSdk. It places and answers calls, creating a SipCall for
 * each, and tracks the current call in activeCallId and the one before it in previousCallId, with
 * -1 meaning none. Mute, loudspeaker and DTMF act on the active call only. The service fields stay
 * empty until refreshServices runs from SipEngine.initialize, and setCallIntent must then supply
 * the PendingIntent and build the Ringer before any call is placed or received. Each new call is
 * announced by sending that PendingIntent with ID and mediaType extras.
 */
package com.dalvinix.mojo.call;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.ui.CallState;
import com.dalvinix.mojo.util.Ringer;

import java.util.Date;
import java.util.Observable;

public final class TelephonyManager extends Observable {
    Context context;
    AppHost appHost;
    PortSipSdk sdk;
    PendingIntent callIntent;
    private Ringer ringer;
    MessageManager messageLog;
    AccountService lineController;
    CallManager calls;
    CallEventHub eventHub;
    CodecManager audio;
    long activeCallId;
    long previousCallId;
    boolean loudspeaker;
    boolean muted;
    boolean ready;

    TelephonyManager() {
        activeCallId = -1L;
        previousCallId = -1L;
        loudspeaker = false;
        muted = false;
        ready = false;
        appHost = PortApplication.getInstance();
        sdk = appHost.getSipSdk();
    }
    public final long receiveCall(long callId, String remoteParty, String displayName, int mediaType) {
        SipCall call = new SipCall(callId, mediaType);
        call.setRemoteParty(remoteParty, displayName);
        // The constructor has already registered the new call, so more than one entry means
        // another call exists. For example, one ongoing call plus this one gives 2, and the
        // newcomer is ended without ringing.
        if (calls.getCallList().getItems().size() > 1)
            call.terminate();
        else {
            try {
                Intent i = new Intent();
                i.putExtra("ID", callId);
                i.putExtra("mediaType", mediaType);
                callIntent.send(context, 0, i);
				// The ringtone plays only if the send succeeds, but the call becomes INCOMING and
				// active either way. Both branches return 0.
				ringer.playRingtone();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            call.setState(CallState.INCOMING, null);
            activeCallId = callId;
        }
        return 0;
    }

    /**
     * Returns -1 when there is no default account or the SDK call fails. An existing active call
     * is hung up first, and its id is kept in previousCallId.
     */
    public final long placeCall(String dialedNumber, int mediaType) {
        if (lineController.getDefaultAccount() == null) {
            return -1;
        } else {
            // The earlier id is saved before hangUp, which clears activeCallId when it ends the
            // active call.
            if (activeCallId != -1) {
                previousCallId = activeCallId;
                hangUp(activeCallId);
            }
            activeCallId = sdk.call(dialedNumber, true, mediaType == 2 || mediaType == 1);
            // Setting both flags true and then toggling turns loudspeaker and mute off and pushes
            // that to the SDK for the new call. If the id is -1, both flags stay true.
            loudspeaker = true;
            muted = true;
            toggleLoudspeaker();
            toggleMute();
            
            SipCall call = new SipCall(activeCallId, mediaType);
            call.setRemoteParty(dialedNumber, null);
            call.setState(CallState.INPROGRESS, null);
            // An error id from the SDK leaves no call registered; the screen shows the failure.
            if (activeCallId < 0) {
                calls.removeCall(call);
                activeCallId = -1L;
            }
            // The intent is sent on failure as well, and then carries -1 as the ID.
            Intent i = new Intent();
            i.putExtra("ID", activeCallId);
            i.putExtra("mediaType", mediaType);
            try {
                callIntent.send(context, 0, i);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            return activeCallId;
        }
    }
  
    public final long sendMessage(String recipient, String message, int messageLength) {
        long messageId = -1L;
        // Until refreshServices sets the message log, nothing is sent and -1 is returned.
        if (messageLog != null) {
            SmsRecord record = new SmsRecord(recipient, null, CallStatus.Outgoing);
            record.setContent(message);
            // getBytes uses the platform default charset. messageLength is passed through as
            // given, not taken from the byte array.
            messageId = sdk.sendOutOfDialogMessage(recipient, "text", "plain", message.getBytes(), messageLength);
            record.setMessageId(messageId);
            messageLog.addMessage(record);
        }
        return messageId;
    }

    /**
     * Reads the current service references from the engine singleton. The fields keep these
     * references until this runs again.
     */
    public final void refreshServices() {
        messageLog = SipEngine.getInstance().messageLog;
        lineController = SipEngine.getInstance().lineController;
        calls = SipEngine.getInstance().calls;
        eventHub = SipEngine.getInstance().eventHub;
        audio = SipEngine.getInstance().audio;
        context = SipEngine.getInstance().context;
    }

    public final void markInCall(long callId) {
		ringer.stopTone();
        SipCall call = calls.findCall(callId);
        // connectTime is stamped before the INCALL step so that a later TERMINATED can compute the
        // in-call time.
        call.connectTime = (new Date()).getTime();
        SipCall.writeLog("mConnectTime:" + (Long.valueOf(call.connectTime)).toString());
        call.setState(CallState.INCALL, null);
        activeCallId = callId;
    }

    public final void endCall(long callId, String reason) {
    	ringer.stopRingtone();
		ringer.stopTone();
        SipCall call = calls.findCall(callId);
        if (call != null)
            call.setState(CallState.TERMINATED, reason);
        // The active id is cleared even when callId names a different call.
        activeCallId = -1L;
    }

    public final void setCallIntent(PendingIntent intent) {
        callIntent = intent;
		// The Ringer is built from context, so refreshServices must have run first. ready turns
		// true here.
		ringer = new Ringer(context);
        ready = true;
    }

    public final boolean sendDtmf(char key) {
        if (activeCallId != -1) {
            // The codec setting named DTMF of INFO selects the mode flag passed to the SDK.
            boolean info = audio.getCodecConfig().getEntry("DTMF of INFO").isPositive();
            // Digits map through their character code, so '7' gives 55 - 48 = 7. '*' maps to 10
            // and '#' to 11, and any other key returns false with nothing sent.
            int code = 0;
            if ('0' <= key && key <= '9')
                code = key - 48;
            else if (key == '*')
                code = 10;
            else if (key == '#')
                code = 11;
            else
                return false;
            sdk.sendDtmf(activeCallId, info ? 1 : 0, code, 160, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * SDK hang-up, TERMINATED and removal happen only for a registered call, which otherwise
     * returns 0. The ringer is stopped and the active id cleared only when the active call ends.
     */
    public final int hangUp(long callId) {
        int response = 0;
        SipCall call = calls.findCall(callId);
        if (call != null) {
            response = sdk.hangUp(callId);
            // setState(TERMINATED) files the record in history and, for a connected call, computes
            // its in-call time before the call is removed by id.
            call.setState(CallState.TERMINATED, "terminate");
            calls.removeCallById(callId);
        }
        if (callId == activeCallId) {
            ringer.stopRingtone();
            ringer.stopTone();
            activeCallId = -1L;
        }
        return response;
    }

    public final void startTone() {
        if (ringer != null) {
            ringer.startTone();
        }
    }


    public final boolean toggleLoudspeaker() {
        // With no active call, the flag is not flipped and the current value is returned.
        if (activeCallId != -1) {
            loudspeaker = !loudspeaker;
            sdk.setLoudspeakerStatus(loudspeaker);
        }
        return loudspeaker;
    }

    public final boolean toggleMute() {
        if (activeCallId != -1) {
            muted = !muted;
            sdk.muteSession(activeCallId, muted, muted, muted, muted);
        }
        return muted;
    }

    public final boolean isLoudspeaker() {
        return loudspeaker;
    }

    public final boolean isMuted() {
        return muted;
    }


    public final void hangUpActive() {
        if (activeCallId != -1L)
            hangUp(activeCallId);
    }

    public final boolean isReady() {
        return ready;
    }
}
