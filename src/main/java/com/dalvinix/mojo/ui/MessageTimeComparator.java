/*
 * Sorts call records by start time, earliest first; an element that is not a CallRecord throws
 * ClassCastException.
 */
package com.dalvinix.mojo.ui;

import java.util.Comparator;

import com.dalvinix.mojo.call.CallRecord;

final class MessageTimeComparator implements Comparator {

	MessageTimeComparator() {
		
	}

	@Override
	public final int compare(Object object1, Object object2) {
		CallRecord msg1 = (CallRecord) object1;
		CallRecord msg2 = (CallRecord) object2;
		// compare directly so large differences cannot overflow an int
		return msg1.getStartTime() < msg2.getStartTime() ? -1
				: (msg1.getStartTime() == msg2.getStartTime() ? 0 : 1);
	}
}
