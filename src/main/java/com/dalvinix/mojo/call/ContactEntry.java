package com.dalvinix.mojo.call;

/**
 * Immutable number and label pair, kept together with the account it belongs to.
 */
public final class ContactEntry {

    private final Account account;
    private final String number;
    private final String label;

    public ContactEntry(Account account, String number, String label) {
        this.account = account;
        this.number = number;
        this.label = label;
    }

    public final String getNumber() {
        return number;
    }

    public final String getLabel() {
        return label;
    }

}
