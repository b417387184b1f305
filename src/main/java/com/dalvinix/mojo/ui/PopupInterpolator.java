package com.dalvinix.mojo.ui;

import android.view.animation.Interpolator;

/**
 * Timing of the track animation that QuickActionPopup plays when it shows: the actions run past
 * their place and settle back, starting at 0 and ending at 1.
 */
final class PopupInterpolator implements Interpolator {
    final QuickActionPopup popup;

    PopupInterpolator(QuickActionPopup popup) {
        this.popup = popup;
    }

    public final float getInterpolation(float t) {
        // Overshoot curve with tension 2: t = 1 gives 1, and the peak lies above 1 shortly before.
        float s = t - 1.0f;
        return s * s * (3.0f * s + 2.0f) + 1.0f;
    }
}
