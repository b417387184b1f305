package com.dalvinix.mojo.ui;

import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;
import com.dalvinix.mojo.util.Strings;

final class SmsMessageFilter implements Filter {

	@Override
	public final boolean accept(Object object) {
		CallRecord msg = (CallRecord) object;
		// Accepts only non-null SMS records whose remote party equals the current
		// ScreenChat.remoteNumber.
		return msg != null && msg.getType() == CallType.SMS
				&& Strings.equalsNullSafe(ScreenChat.remoteNumber, msg.getRemoteParty());
	}
}
