/*
 * Places a call of type 0 to the number chosen through the contacts popup, then closes that popup.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class ContactsClearClickListener implements View.OnClickListener {
    final ScreenTabContacts contacts;

    ContactsClearClickListener(ScreenTabContacts contacts) {
        this.contacts = contacts;
    }

    public final void onClick(View view) {
        if (ScreenTabContacts.selectedNumber != null) {
            contacts.callService.placeCall(ScreenTabContacts.selectedNumber, 0);
            if (contacts.actionPopup != null) {
                contacts.actionPopup.dismiss();
                // The number is cleared only when a popup exists. With no popup, it stays set for
                // the next click.
                ScreenTabContacts.selectedNumber = null;
            }
        }
    }
}
