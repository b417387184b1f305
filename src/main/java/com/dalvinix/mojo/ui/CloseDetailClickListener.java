/*
 * A click handler that calls setSelectionResult on the detail screen and then finishes the
 * activity held as context.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

final class CloseDetailClickListener implements View.OnClickListener {
    final ScreenSettingDetail detail;
    private final Context context;

    CloseDetailClickListener(ScreenSettingDetail detail, Context context) {
        this.detail = detail;
        this.context = context;
    }

    public final void onClick(View v) {
        // The result is set before finish, so it is in place when the activity closes.
        this.detail.setSelectionResult();
        ((Activity) context).finish();
    }
}
