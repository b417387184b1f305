package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.ImageButton;

import com.dalvinix.mojo.R;

final class CallControlListener  implements View.OnClickListener {


    /* Fields.
     */
    final CallAudioFragment fragment;


    CallControlListener(CallAudioFragment fragment) {
        this.fragment = fragment;
    }


    /* (non-Javadoc).
     * @see android.view.View.OnClickListener#onClick(android.view.View).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mute:
                // Toggle microphone state (active, muted).
                fragment.toggleMute();
                // The icon is refreshed after toggleMute so it reflects the state that call left.
                fragment.updateMicButton((ImageButton) view);
                break;
            case R.id.hold:
                // Toggle hold state (active, onhold).
                if (fragment.isOnHold()) {
                    // isOnHold() decides which of these two runs. The hold icon is refreshed
                    // afterwards either way.
                    fragment.unhold();
                } else {
                    fragment.hold();
                }
                fragment.updateHoldButton((ImageButton) view);
                break;
            case R.id.switch_player:
                // Toggle the loudspeaker on/off.
                fragment.toggleSpeaker();
                // The result of toggleSpeaker() is ignored, and the speaker icon is refreshed after
                // the call.
                fragment.updateSpeakerButton((ImageButton) view);
                break;
            default:
                break;
        }
    }
}
