/*
 * Records the tapped row as the selected option and redraws the list, so the check mark moves to
 * that row.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final ScreenSettingDetail detail;

    SettingItemClickListener(ScreenSettingDetail detail) {
        this.detail = detail;
    }

    public final void onItemClick(AdapterView v, View view, int position, long id) {
        this.detail.selectedIndex = position;
        this.detail.optionAdapter.notifyDataSetChanged();
    }
}
