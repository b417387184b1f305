/*
 * Accepts only non-null records of type SMS or Chat; objects that are not call records fail the
 * cast.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;

public final class SmsChatFilter implements Filter{

	@Override
	public final boolean accept(Object record) {
		CallRecord cr = (CallRecord) record;
		return (cr != null) && (cr.getType() == CallType.SMS || cr.getType() == CallType.Chat);

	}
}
