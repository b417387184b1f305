/*
 * When a history record is selected, places a call to its remote party with a second argument of 0
 * and then dismisses the action popup if there is one. With no selection, nothing happens.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Handles "place call" button click on popup over history.
 */
final class HistoryCallClickListener implements View.OnClickListener {
    HistoryCallClickListener(final ScreenTabHistory history) {
        this.history = history;
    }

    public final void onClick(final View view) {
        if (history.selectedRecord != null) {
            history.callService.placeCall(history.selectedRecord.getRemoteParty(), 0);
            if (history.actionPopup != null) {
                history.actionPopup.dismiss();
            }
        }
    }

    private final ScreenTabHistory history;
}
