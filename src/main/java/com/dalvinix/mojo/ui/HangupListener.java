package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Bound to the hang-up button. Each click calls hangUp() and ignores its result.
 */
final class HangupListener implements View.OnClickListener {


    /* Fields.
     */
    final CallAudioFragment fragment;


    HangupListener(CallAudioFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        fragment.hangUp(); // Close call.
    }
}
