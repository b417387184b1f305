/*
 * Contract for tracking calls by session id in an observable list that PortApplication watches.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.ObservableList;

public interface CallManager extends Startable
{

    SipCall findCall(long sessionId);

    void addCall(SipCall call);

    void removeCallById(long callId);

    void removeCall(SipCall call);

    ObservableList getCallList();
}
