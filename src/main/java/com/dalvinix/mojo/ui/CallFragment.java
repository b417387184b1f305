/*
 * Fragment holding one call session and the controls that act on it. onCreate reads the SESSIONID
 * argument, takes the SIP SDK, call manager and telephony from their singletons, and looks up the
 * session. When the session is found, it fills in the state, remote name, avatar and video flag.
 * Hold, hang-up, mute and DTMF act only when both the SDK and the session are present; otherwise
 * they do nothing or return false or -1. The speaker methods depend only on telephony, and the
 * update*Button helpers pick an icon from the current state.
 */
package com.dalvinix.mojo.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallManager;
import com.dalvinix.mojo.call.ContactEntry2;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.util.DisplayNames;
import com.dalvinix.mojo.util.DisplayUtil;

public class CallFragment extends Fragment {
    TelephonyManager telephony;

    /** State of the current call session. */
    protected CallState sipState;
    protected CallManager callManager;
    /** Current call session handle. */
    protected SipCall callSession;

    /**
     * Session id from the arguments, or -1 when no arguments were given.
     */
    long sessionId;

    /**
     * Records which camera toggleCamera last selected; false means device 0.
     */
    boolean cameraFlipped;

    boolean isVideoCall;

    
    protected String remoteName;

    /** Remote party contact avatar. */
    protected Bitmap avatar;


    /** SIP SDK instance. */
    PortSipSdk sdk;

    AppHost app;

    /**
     * The tone goes through telephony, not the session; nothing is sent when there is no SDK or
     * session.
     */
    protected final void sendDtmf(char c) {
        if (sdk != null && callSession != null) {
            telephony.sendDtmf(c);
        }
    }

    final void updateSpeakerButton(final ImageButton speakerButton) {
        if (this.isSpeakerOn()) {
            speakerButton.setImageResource(R.drawable.speaker);
        }else {
            speakerButton.setImageResource(R.drawable.speaker2);
        }
    }

    /**
     * True only when the session exists and terminate returns 0; any other result, or no session,
     * gives false.
     */
    protected final boolean hangUp() {
        if (sdk != null && callSession != null) {
            return 0 == this.callSession.terminate();
        }
        return false;
    }

    final void updateMicButton(final ImageButton micButton) {
        if (telephony.isMuted()) {
            micButton.setImageResource(R.drawable.mic_mute);
        }else {
            micButton.setImageResource(R.drawable.mic);
        }
    }

    protected final boolean isOnHold() {
        if (sdk != null && callSession != null) {
            return callSession.isOnHold();
        }
        return false;
    }

    final void updateHoldButton(final ImageButton holdButton) {
        if (this.isOnHold()) {
            holdButton.setImageResource(R.drawable.hold);
        }else {
            holdButton.setImageResource(R.drawable.unhold);
        }
    }

    /**
     * Returns the session's hold result, or -1 when there is no SDK or session; unhold follows the
     * same rule.
     */
    protected final long hold() {
        if (sdk != null && callSession != null) {
            return callSession.hold();
        }
        return -1L;
    }

    protected final long unhold() {
        if (sdk != null && callSession != null) {
            return callSession.unhold();
        }
        return -1L;
    }

    protected final void toggleMute() {
        if (sdk != null && callSession != null) {
            telephony.toggleMute();
        }
    }

    protected final boolean toggleSpeaker() {
        if (telephony != null) {
            return telephony.toggleLoudspeaker();
        }
        return false;
    }



    public final boolean isSpeakerOn() {
        if (telephony != null) {
            return telephony.isLoudspeaker();
        }
        return false;
    }

    /**
     * Needs sdk from onCreate. Local video is hidden while the device changes. Flipped selects
     * device 1 at orientation 270, unflipped selects device 0 at 90, and then display resumes.
     */
    final void toggleCamera() {
        cameraFlipped = !cameraFlipped;
        sdk.displayLocalVideo(false);
        if(cameraFlipped) {
            sdk.setVideoDeviceId(1);
            sdk.setVideoOrientation(270);
        }else {
            sdk.setVideoDeviceId(0);
            sdk.setVideoOrientation(90);
        }
        sdk.displayLocalVideo(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = PortApplication.getInstance();
        sdk = app.getSipSdk();
        long sessionId = -1;
        final Bundle args = getArguments();
        // Without arguments the id stays -1; with arguments but no SESSIONID key, Bundle.getLong
        // yields 0.
        if(args!=null) {
            sessionId = args.getLong("SESSIONID");
        }

        this.callManager = SipEngine.getInstance().getCalls();
        this.telephony = SipEngine.getInstance().getTelephony();

        this.callSession = callManager.findCall(sessionId);
        this.sessionId = sessionId;

        // When no session matches the id, state, name, avatar and video flag keep their defaults.
        if(this.callSession!=null) {
            remoteName = DisplayNames.resolve(callSession.getRemoteParty());

            sipState = callSession.getState();

            // An address-book contact replaces the resolved name and supplies an avatar scaled to 128
            // by 128 dp.
            final ContactEntry2 contact = SipEngine.getInstance().getContactService().findContactByUri(callSession.getRemoteParty());

            if (contact != null) {
                remoteName = contact.getDisplayName();
                avatar = contact.getPhoto();
                if (avatar != null){
                    avatar = DisplayUtil.scaleBitmap(avatar, DisplayUtil.dpToPx(128), DisplayUtil.dpToPx(128));
                }
            } else {
                remoteName = DisplayNames.resolve(callSession.getRemoteParty());
            }

            // isVideoCall is true for media type 1 or 2 and false for any other value.
            isVideoCall = callSession.getMediaType() == 2 || callSession.getMediaType() == 1;
        }

    }
}
