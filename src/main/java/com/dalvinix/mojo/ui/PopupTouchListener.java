/*
 * Touch interceptor for a BasePopup. An ACTION_OUTSIDE event dismisses the wrapped window and is
 * consumed; every other event returns false, so the window handles it normally.
 */
package com.dalvinix.mojo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Closes popup window on click anywhere outside of it.
 */
final class PopupTouchListener implements View.OnTouchListener {
    PopupTouchListener(final BasePopup popup) {
        this.popup = popup;
    }

    public final boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popup.dismiss();
            return true;
        }
        return false;
    }

    private final BasePopup popup;
}
