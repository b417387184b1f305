/*
 * When a history record is selected, asks the message service to remove it and then dismisses the
 * action popup if there is one. With no selection, the click is ignored.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Handles "delete entry" button click on popup over history.
 */
final class HistoryDeleteClickListener implements View.OnClickListener {
    HistoryDeleteClickListener(final ScreenTabHistory history) {
        this.history = history;
    }

    public final void onClick(final View view) {
        if (history.selectedRecord != null) {
            history.messageService.removeMessage(history.selectedRecord);
            if (history.actionPopup != null) {
                history.actionPopup.dismiss();
            }
        }
    }

    private final ScreenTabHistory history;
}
