/*
 * Opens a quick-action popup for the tapped call-history record, but only when the line's register
 * state is 1. Otherwise it shows a long toast and stops.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.util.Strings;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final ScreenTabHistory history;

    HistoryItemClickListener(ScreenTabHistory history) {
        this.history = history;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (SipEngine.getInstance().getLineController().getRegisterState() != 1) {
            Toast.makeText(history.getApplicationContext(), "please check your network and press the dialer!", Toast.LENGTH_LONG).show();
            return;
        }
        // The record is kept on the history screen, which also holds the popup and its menus.
        history.selectedRecord = (CallRecord) parent.getItemAtPosition(position);
        if (history.selectedRecord != null) {
            history.actionPopup = new QuickActionPopup(view);
            // With an empty remote party, the popup still opens, but with no actions.
            if (!Strings.isEmpty(history.selectedRecord.getRemoteParty())) {
                history.actionPopup.addAction(history.callMenu);
                history.actionPopup.addAction(history.deleteMenu);
            }
            history.actionPopup.resetAnimStyle();
            history.actionPopup.show();
        }
    }
}
