/*
 * A long press inserts + through insertText and returns true, so the press is consumed and no
 * click follows.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class PlusLongClickListener implements View.OnLongClickListener {
    final ScreenHome home;

    PlusLongClickListener(ScreenHome home) {
        this.home = home;
    }

    public final boolean onLongClick(View view) {
        ScreenHome.insertText(this.home, "+");
        return true;
    }
}
