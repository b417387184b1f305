/*
 * Holds one named setting whose type, integer or string, is fixed by the constructor used. A
 * setter for the other type returns false and changes nothing, and a getter for the other type
 * returns 0 or null. A successful setter marks the entry dirty, and ConfigStore writes back only
 * dirty entries.
 */
package com.dalvinix.mojo.call;

public final class ConfigEntry
        implements Cloneable {
    int id;
    String name;
    int userId;
    private final ValueType type;
    int intValue;
    String stringValue;
    /**
     * Set only by the typed setters; nothing in this class clears it.
     */
    boolean dirty = false;

    public ConfigEntry(String name, int value) {
        this.type = ValueType.INTERGER;
        this.intValue = value;
        this.name = name;
    }

    public ConfigEntry(String name, String value) {
        this.type = ValueType.STRING;
        this.stringValue = value;
        this.name = name;
    }

    public final ValueType getType() {
        return type;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final boolean setStringValue(String stringValue) {
        if (this.type == ValueType.STRING) {
            this.stringValue = stringValue;
            this.dirty = true;
            return true;
        }
        return false;
    }

    /**
     * Booleans are stored in the integer slot as 1 or 0, so isPositive reads true back as
     * positive; a string entry refuses them.
     */
    public final boolean setBooleanValue(boolean value) {
        if (this.type == ValueType.INTERGER) {
            this.intValue = (value ? 1 : 0);
            this.dirty = true;
            return true;
        }
        return false;
    }

    public final String getName() {
        return name;
    }

    public final boolean setIntValue(int intValue) {
        if (this.type == ValueType.INTERGER) {
            this.intValue = intValue;
            this.dirty = true;
            return true;
        }
        return false;
    }

    public final int getIntValue() {
        if (this.type == ValueType.INTERGER) return this.intValue;
        return 0;
    }

    @Override
    protected final Object clone()
            throws CloneNotSupportedException {
        return copy();
    }

    public final String getStringValue() {
        if (this.type == ValueType.STRING) return this.stringValue;
        return null;
    }

    /**
     * True only for an integer entry above zero; a string entry is never positive.
     */
    public final boolean isPositive() {
        return (this.type == ValueType.INTERGER) && (this.intValue > 0);
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final int getUserId() {
        return this.userId;
    }

    protected final ConfigEntry copy()
            throws CloneNotSupportedException {
        // super.clone copies every field, including type, dirty and userId; the two strings are
        // then replaced by new String instances built from their characters.
        ConfigEntry entry = (ConfigEntry) super.clone();
        if (this.name != null) entry.name = String.copyValueOf(this.name.toCharArray());
        if (this.stringValue != null) entry.stringValue = String.copyValueOf(this.stringValue.toCharArray());
        return entry;
    }
}
