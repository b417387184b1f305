/*
 * Accepts only non-null call records whose type is Audio or AudioVideo; any other object fails the
 * cast.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CallType;
import com.dalvinix.mojo.util.Filter;

public final class CallAudioFilter implements Filter {
	@Override
	public final boolean accept(Object record) {
		CallRecord cr = (CallRecord) record;
		return (cr != null && (cr.getType()==CallType.Audio || cr.getType()==CallType.AudioVideo));
	}
}
