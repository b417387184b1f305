/*
 * Models one call and its history record. Construction takes the call manager, message log,
 * telephony manager and account service from the SipEngine singleton, opens a MediaSession marked
 * Missed and registers the call. setState then moves the call through CallState values, marks the
 * record Outgoing or Incoming on connect, and files it in the message log on TERMINATED. terminate
 * ends the call through the telephony manager and removes it from the registry, and each state
 * change reaches listeners through ChangeNotifier with the error text.
 */
package com.dalvinix.mojo.call;

import android.os.Environment;

import com.dalvinix.mojo.ui.CallState;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.ChangeNotifier;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class SipCall extends ChangeNotifier {

    long callId;
    String remoteParty;
    CallType mediaType;
    /**
     * connectTime stays 0 until markInCall stamps it, and setState and terminate treat 0 as never
     * connected and skip the in-call time.
     */
    long startTime;
    long connectTime;
    boolean onHold;
    boolean transferring;
    String transferTarget;

    private CallState state;
    private final CallManager registry;
    private final MessageManager history;
    private final TelephonyManager telephony;
    private final AccountService lineManager;
    private final MediaSession record;

    /**
     * mediaType is an index that CallType.fromIndex turns into a CallType, and getMediaType
     * returns the ordinal.
     */
    public SipCall(long callId, int mediaType) {
        this(callId, CallType.fromIndex(mediaType));
    }

    private SipCall(long callId, CallType mediaType) {
        this(mediaType);
        this.callId = callId;
    }

    /**
     * The call is added to the registry while callId is still -1. The chaining constructor sets
     * the real id only after this one returns.
     */
    private SipCall(CallType mediaType) {
        callId = -1;
        this.mediaType = CallType.Audio;
        onHold = false;
        transferring = false;
        transferTarget = null;
        registry = SipEngine.getInstance().calls;
        history = SipEngine.getInstance().messageLog;
        telephony = SipEngine.getInstance().telephony;
        lineManager = SipEngine.getInstance().lineController;
        // The record is created as video only for AudioVideo or Video.
        record = new MediaSession(mediaType == CallType.AudioVideo
        		|| mediaType == CallType.Video, null, null);
        startTime = record.getStartTime();
        this.mediaType = mediaType;
        // Only setState(INCALL) changes this status, so a call that never connects stays Missed
        // and skips end-time bookkeeping.
        record.setStatus(CallStatus.Missed);
        registry.addCall(this);
    }

    /**
     * Appends one line to time.log under external storage. If the file cannot be opened, the entry
     * is dropped without error.
     */
    static void writeLog(String log) {
        FileWriter writer = null;
        String path = Environment.getExternalStorageDirectory().toString();
        if(path != null){
            File file = new File(path + "/" + "time" + ".log");
            try{
            writer = new FileWriter(file, true);
            }catch(IOException e){
              e.printStackTrace();
            }
        }

        // the log file could not be opened
        if (writer == null) {
            return;
        }

          try {
            // close runs even when write fails, and both failures are only printed.
            try { writer.write(log + "	\n"); } finally { writer.close(); }
          }
          catch(IOException e) {
            e.printStackTrace();
          }
    }

    public final CallState getState() {
        return state;
    }

    /**
     * The switch reads the previous state before it is overwritten below, which is how INCALL
     * tells an outgoing call from an incoming one.
     */
    public final synchronized CallState setState(CallState newState, String error) {
        switch (newState) {
        case INCALL:
            // Status changes to Outgoing on an INPROGRESS to INCALL step and to Incoming on an
            // INCOMING to INCALL step. Any other route into INCALL keeps the current status.
            if (record != null && state == CallState.INPROGRESS)
                record.setStatus(CallStatus.Outgoing);
            else if (record != null && state == CallState.INCOMING)
                record.setStatus(CallStatus.Incoming);
            break;

        case TERMINATED:
            // Example: connectTime 10000 and end time 70000 give an in-call time of 60000 ms. A
            // connected call also triggers registerAsync, while a call still marked Missed is only
            // filed in history.
            if (record.getStatus() != CallStatus.Missed) {
                record.setEndTime((new Date()).getTime());
                writeLog("TERMINAT: " + (Long.valueOf(record.getEndTime())).toString());
                if (connectTime > 0) {
                    lineManager.registerAsync();
                    record.setInCallTime(record.getEndTime() - connectTime);
                    writeLog("TERMINATED: " + Long.valueOf(record.getInCallTime()).toString());
                }
            }
            history.addMessage(record);
            break;
        }
       
       
        state = newState;
        super.notifyChanged(error);
        return state;
    }

    
    public final void setRemoteParty(String remoteParty, String displayName) {
        this.remoteParty = remoteParty;
        if (record != null) {
        	record.setRemoteParty(this.remoteParty);
            record.setDisplayName(displayName);
        }
    }

    /**
     * Returns -1 in every case. hangUp may already have run setState(TERMINATED) and filed the
     * record; the end and in-call times are then computed again here, so the later time is kept.
     */
    public final long terminate() {
        telephony.hangUp(callId);
        // hangUp has already moved a registered call to TERMINATED.
        if (state != CallState.TERMINATED)
            setState(CallState.TERMINATING, null);
        if (record.getStatus() != CallStatus.Missed) {
            record.setEndTime((new Date()).getTime());
            writeLog("terminate" + (Long.valueOf(record.getEndTime())).toString());
            if (connectTime > 0) {
            	record.setInCallTime(record.getEndTime() - connectTime);
                writeLog("terminate" + Long.valueOf(record.getInCallTime()).toString());
            }
        }
        registry.removeCall(this);
        return -1L;
    }
    public final boolean isOnHold() {
        return onHold;
    }
    
    public final long getConnectTime() {
        return connectTime;
    }
    
    public final String getTransferTarget() {
        return transferTarget;
    }
 
    /**
     * Holds whichever call the telephony manager has active, which need not be this one, and
     * remembers that id in previousCallId for unhold.
     */
    public final long hold() {
        onHold = true;
        if (telephony.activeCallId != -1L) {
            telephony.sdk.hold(telephony.activeCallId);
            telephony.previousCallId = telephony.activeCallId;
        }
        return -1L;
    }

    /**
     * Resumes previousCallId if it is set and leaves that id in place.
     */
    public final long unhold() {
        onHold = false;
        if (telephony.previousCallId != -1L) {
            telephony.sdk.unHold(telephony.previousCallId);
        }
        return -1L;
    }

    public final long getCallId() {
        return callId;
    }
    public final int getMediaType() {
        return mediaType.ordinal();
    }
    public final String getRemoteParty() {
        return remoteParty;
    }
}
