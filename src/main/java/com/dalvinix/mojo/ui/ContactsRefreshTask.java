/*
 * Reloads the contact groups using the current static search text, stores them on the contacts
 * screen and tells the adapter to redraw.
 */
package com.dalvinix.mojo.ui;

import com.dalvinix.mojo.call.ContactLoader;
import com.dalvinix.mojo.call.SipEngine;

final class ContactsRefreshTask implements Runnable {
    final ContactsExpandableAdapter adapter;

    ContactsRefreshTask(ContactsExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    public final void run() {
        ContactLoader loader = (ContactLoader) SipEngine.getInstance().getContactService();
        // The list is replaced before the notify, so the redraw reads the new groups.
        adapter.contacts.contactGroups = loader.search(ScreenTabContacts.searchText);
        adapter.notifyDataSetChanged();
    }
}
