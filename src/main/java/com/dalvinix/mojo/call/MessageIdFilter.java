/*
 * Finds SMS or chat records carrying a given message id; records with the unset id -1 never match,
 * even when -1 is sought.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;

public final class MessageIdFilter implements Filter {
	long messageId;
	
	public MessageIdFilter(long messageId) {
		this.messageId = messageId;
	}

	@Override
	public final boolean accept(Object o) {
		CallRecord cr = (CallRecord) o; 
		if ((cr != null) && (cr.getType() == CallType.SMS || cr.getType() == CallType.Chat)) {
			// Assumes chat records are also SmsRecord instances.
			SmsRecord sr = (SmsRecord) cr;
			if ((sr.getMessageId() != -1) && (sr.getMessageId() == messageId)) { 
				return true; 
			}
		} 
		return false;
	}
}
