/*
 * Call progress states, from NONE through ringing and early media to INCALL and TERMINATED.
 */
package com.dalvinix.mojo.ui;

public enum CallState {
	
	NONE, INCOMING, INPROGRESS, REMOTE_RINGING, EARLY_MEDIA, INCALL, TERMINATING, TERMINATED;
}
