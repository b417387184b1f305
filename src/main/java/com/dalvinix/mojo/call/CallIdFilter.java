/*
 * Filter that accepts an object, cast to SipCall, exactly when its call id equals the id fixed at
 * construction.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;

public final class CallIdFilter implements Filter {
    private final long callId;

    public CallIdFilter(long callId) {
        this.callId = callId;
    }

    public final boolean accept(Object o) {
        SipCall call = (SipCall)o;
        return callId == call.getCallId();
    }
}
