/*
 * Keeps the static contact search text in step with the search field and reloads the contact list
 * on every change.
 */
package com.dalvinix.mojo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final ScreenTabContacts contacts;

    SearchTextWatcher(ScreenTabContacts contacts) {
        this.contacts = contacts;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        ScreenTabContacts.searchText = contacts.searchField.getEditableText().toString();
        // update posts a ContactsRefreshTask, so the reload runs later on the adapter's handler
        // using this text.
        contacts.contactsAdapter.update(null, null);
    }
}
