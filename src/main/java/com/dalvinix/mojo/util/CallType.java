/*
 * Lists the kinds of session, with fromIndex turning an ordinal back into a value.
 */
package com.dalvinix.mojo.util;

public enum CallType {
	None,
	Audio,
	Video,
	AudioVideo,
	SMS,
	Chat,
	FileTransfer;
	
	public static CallType fromIndex(int idx) {
		// Out-of-range input gives None; for example, -1 or 7 gives None and 2 gives Video.
		return (idx < 0 || values().length <= idx)? None: values()[idx];
	}
}
