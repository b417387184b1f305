/*
 * Routes clicks from the in-call control buttons to a VideoCallFragment: mute, hold and speaker
 * toggle fragment state and then redraw the pressed button, which must be an ImageButton for the
 * cast; the camera button only toggles, and any other id is ignored.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.ImageButton;

import com.dalvinix.mojo.R;

final class CallControlListener2 implements View.OnClickListener {
  final VideoCallFragment fragment;


  CallControlListener2(VideoCallFragment fragment) {
    this.fragment = fragment;
  }


  public final void onClick(View v) {
    switch (v.getId()) {
    case R.id.mute:
      fragment.toggleMute();
      fragment.updateMicButton((ImageButton) v);
      break;

    case R.id.hold:
      if (fragment.isOnHold()) {
        fragment.unhold();
      } else {
        fragment.hold();
      }
      fragment.updateHoldButton((ImageButton) v);
      break;

    case R.id.switch_player:
      fragment.toggleSpeaker();
      fragment.updateSpeakerButton((ImageButton) v);
      break;
    case R.id.switch_camera:
    	fragment.toggleCamera();
    	break;
    default:
      break;
    }
  }
}
