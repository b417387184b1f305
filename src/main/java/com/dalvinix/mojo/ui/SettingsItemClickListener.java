/*
 * Starts the activity named by the clicked settings item with the extra "From" set to 1, then
 * applies a slide transition. A null item is ignored.
 */
package com.dalvinix.mojo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalvinix.mojo.R;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    SettingsItemClickListener(final ScreenTabSettings settings) {
        this.settings = settings;
    }

    public final void onItemClick(final AdapterView parent, final View clicked, final int index, final long rowId) {
        final SettingsItem item = (SettingsItem)parent.getItemAtPosition(index);
        if (item == null) {
            return;
        }
        final Intent intent = new Intent();
            intent.setClass(settings.context, item.targetActivity);
            intent.putExtra("From", 1);
            settings.startActivity(intent);
            // overridePendingTransition must follow startActivity to affect that transition.
            settings.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
    }

    private final ScreenTabSettings settings;
}
