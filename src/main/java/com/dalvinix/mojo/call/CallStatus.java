/*
 * Call outcomes, stored by ordinal; ofOrdinal turns any out-of-range ordinal, such as -1 or 4,
 * into Outgoing.
 */
package com.dalvinix.mojo.call;

/**
 * Available call statuses
 */
public enum CallStatus {
	Outgoing, Incoming, Missed, Failed; 
	
	public static CallStatus ofOrdinal (int ordinal) {
		return (ordinal >= 0 && values().length > ordinal) ? values()[ordinal] : values()[0];
	}
}
