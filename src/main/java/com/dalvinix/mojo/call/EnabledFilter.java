/*
 * Filter that accepts a SipAccount only when it is non-null and its enabled flag is above zero.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Filter;

public final class EnabledFilter
        implements Filter {
    @Override
    public final boolean accept(Object obj) {
        SipAccount account = (SipAccount) obj;
        return (account != null) && account.isEnabled();
    }
}
