/*
 * A long-press listener for history items that never consumes the press: it returns false, so the
 * list handles it as usual.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ScreenTabHistory history;

    HistoryItemLongClickListener(ScreenTabHistory history) {
        this.history = history;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return false;
    }
}
