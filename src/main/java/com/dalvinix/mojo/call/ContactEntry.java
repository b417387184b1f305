package com.dalvinix.mojo.call;

/**
 * Immutable number and label pair, kept together with the kind of number it is.
 */
public final class ContactEntry {

    private final Account category;
    private final String number;
    private final String label;

    public ContactEntry(Account category, String number, String label) {
        this.category = category;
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
