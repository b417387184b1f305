/*
 * Keeps the active SipCall objects in one lazily created ObservableList and finds calls by id
 * through CallIdFilter. Both start and getCallList create the list if it is missing, so either
 * must run before the find, add and remove methods.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.CollectionFinder;
import com.dalvinix.mojo.util.ObservableList;

public final class EntryStore
        extends BaseRepository
        implements CallManager {
    /**
     * Null until start or getCallList runs; the find, add and remove methods need one of them to
     * have run first.
     */
    protected ObservableList entries;

    @Override
    public final SipCall findCall(long id) {
        // Returns the first call the id filter accepts, or null when none is accepted.
        return (SipCall) CollectionFinder.find(this.entries.getItems(),
                new CallIdFilter(id));
    }

    @Override
    public final void addCall(SipCall call) {
        this.entries.add(call);
    }

    @Override
    public final boolean start() {
        if (this.entries == null) {
            this.entries = getCallList();
        }
        return true;
    }

    @Override
    public final void removeCallById(long callId) {
        // For an unknown id, findCall returns null, and that null is what gets passed to remove.
        this.entries.remove(findCall(callId));
    }

    @Override
    public final void removeCall(SipCall call) {
        this.entries.remove(call);
    }

    @Override
    public final boolean shutdown() {
        return true;
    }

    @Override
    public final ObservableList getCallList() {
        if (this.entries == null) {
            this.entries = new ObservableList(true);
        }
        return this.entries;
    }
}
