package com.dalvinix.mojo.ui;

import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.UniqueRemoteFilter;

/**
 * Keeps track of unique remotes of filtered calls and number of unseen
 * records in them.
 */
final class UnseenCounter extends UniqueRemoteFilter {
    /**
     * Resets the unseen count together with the remote set, so each refilter counts from zero.
     */
    protected final void clearRemoteParties() {
        super.clearRemoteParties();
        unseenCount = 0;
    }

    public final boolean addIfNew(final CallRecord message) {
        // Counts only records that add a new remote, so each remote adds at most one unseen.
        if (super.addIfNew(message)) {
            unseenCount += message.isSeen() ? 0 : 1;
            return true;
        }
        return false;
    }

    final int getUnseenCount() {
        return unseenCount;
    }

    private int unseenCount;
}
