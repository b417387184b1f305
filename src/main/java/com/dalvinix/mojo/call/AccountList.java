/*
 * Wraps one ObservableList of SipAccount objects. Single accounts go to the front of the list,
 * while a whole list is handed to the list's own addAll.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.ObservableList;

import java.util.List;

public final class AccountList {
    private final ObservableList accounts = new ObservableList(true);

    public final ObservableList getAccounts() {
        return accounts;
    }

    public final void removeAt(int index) {
        if (this.accounts != null) {
            this.accounts.removeAt(index);
        }
    }

    public final void add(SipAccount account) {
        // Inserts at index 0, so the most recently added account comes first.
        this.accounts.addAt(0, account);
    }

    public final void addAll(List list) {
        this.accounts.addAll(list);
    }
}
