/*
 * Gives a touched view press feedback by changing its background's colour filter: scaleMatrix on
 * press and identityMatrix on release.
 */
package com.dalvinix.mojo.ui;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
    final ScreenHome home;

    ButtonTouchListener(ScreenHome home) {
        this.home = home;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions, including cancel, leave the current filter in place.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.getBackground().setColorFilter(new ColorMatrixColorFilter(ScreenHome.scaleMatrix));
            v.setBackgroundDrawable(v.getBackground());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getBackground().setColorFilter(new ColorMatrixColorFilter(ScreenHome.identityMatrix));
            v.setBackgroundDrawable(v.getBackground());
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs.
        return false;
    }
}
