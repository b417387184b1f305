/*
 * A dialog click listener tied to AccountSetActivity; its onClick ignores both the dialog and the
 * button pressed.
 */
package com.dalvinix.mojo.ui;

import android.content.DialogInterface;

final class AccountSetDialogListener implements android.content.DialogInterface.OnClickListener {
    final AccountSetActivity activity;

    AccountSetDialogListener(AccountSetActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
