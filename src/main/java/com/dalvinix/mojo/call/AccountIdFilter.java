/*
 * Filter that accepts a SipAccount whose account id equals the id given at construction; a null
 * entry is rejected.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;

public final class AccountIdFilter
        implements Filter {
    int accountId = -1;

    AccountIdFilter(int accountId) {
        this.accountId = accountId;
    }

    @Override
    public final boolean accept(Object entry) {
        SipAccount account = (SipAccount) entry;
        return (account != null) && (account.getAccountId() == this.accountId);
    }
}
