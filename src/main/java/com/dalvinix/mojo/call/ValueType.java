/*
 * Tags whether a ConfigEntry holds an integer or a string. ConfigStore stores and compares the
 * ordinal in optionsTypeValue, so stored rows depend on the order of these constants.
 */
package com.dalvinix.mojo.call;

public enum ValueType {
    INTERGER,
    STRING;
}
