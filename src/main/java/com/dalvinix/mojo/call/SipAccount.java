/*
 * Holds one SIP account's login, server and proxy settings, plus a balance string. Accounts sort
 * by username, then by domain. copy makes a duplicate with new string instances, while copyFrom
 * updates an existing account in place from another account with the same id. AccountIdFilter and
 * EnabledFilter select accounts by id and by enabled state.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Strings;

public final class SipAccount
        implements Cloneable, Comparable {
    /**
     * -1 until setAccountId runs; copyFrom only takes values from an account with the same id.
     */
    int accountId = -1;
    String username = "";
    private String balance;
    String password = "";
    String domain = "";
    /**
     * Defaults to 5060, the standard SIP port.
     */
    int port = 5060;
    String proxy = "";
    String server = "";
    String outboundProxy = "";
    /**
     * Kept as an int: setEnabled writes 1 or 0, and isEnabled treats any value above zero as
     * enabled.
     */
    int enabled = 0;
    int priority = 0;

    public final String getPassword() {
        return password;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    final void copyFrom(SipAccount rhs) {
        // Does nothing when the ids differ or when rhs is this same object. Port, priority and
        // balance are left as they are.
        if ((rhs.accountId == accountId) && (this != rhs)) {
            username = rhs.username != null ? String.copyValueOf(rhs.username.toCharArray()) : null;
            server = rhs.server != null ? String.copyValueOf(rhs.server.toCharArray()) : null;
            proxy = rhs.proxy != null ? String.copyValueOf(rhs.proxy.toCharArray()) : null;
            outboundProxy = rhs.outboundProxy != null ? String.copyValueOf(rhs.outboundProxy.toCharArray()) : null;
            password = rhs.password != null ? String.copyValueOf(rhs.password.toCharArray()) : null;
            domain = rhs.domain != null ? String.copyValueOf(rhs.domain.toCharArray()) : null;
            enabled = rhs.enabled;
        }
    }

    public final void setPassword(String passwd) {
        password = passwd;
    }

    public final void setEnabled(boolean value) {
        enabled = value ? 1 : 0;
    }

    public final String getDomain() {
        return domain;
    }

    public final void setAccountId(int value) {
        accountId = value;
    }

    public final void setDomain(String value) {
        domain = value;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    @Override
    public final int compareTo(Object other) {
        SipAccount sa = (SipAccount) other;
        // The username decides first and the domain only breaks ties, so bob with domain a sorts
        // before bob with domain b.
        int result = username.compareTo(sa.username);
        return result != 0 ? result : domain.compareTo(sa.domain);
    }

    public final String getProxy() {
        return proxy;
    }

    public final void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public final String getServer() {
        return server;
    }

    public final void setServer(String server) {
        this.server = server;
    }

    public final int getPort() {
        return port;
    }

    public final void setOutboundProxy(String outboundProxy) {
        this.outboundProxy = outboundProxy;
    }

    public final int getAccountId() {
        return accountId;
    }

    final void setBalance(String balance) {
        // Newlines are removed, so a value ending in a line break is stored without it; null stays
        // null.
        this.balance = (balance != null ? balance.replace("\n", "") : balance);
    }

    public final boolean isEnabled() {
        return this.enabled > 0;
    }

    public final String getOutboundProxy() {
        return outboundProxy;
    }

    public final String getBalance() {
        return balance;
    }

    /**
     * Port, domain and proxy are not required; username, password and server must all be
     * non-empty.
     */
    public final boolean isComplete() {
        if (Strings.isEmpty(this.username)) {
            return false;
        }
        if (Strings.isEmpty(this.password)) {
            return false;
        }
        if (Strings.isEmpty(this.server)) {
            return false;
        }
        return true;
    }

    public final SipAccount copy() {
        SipAccount as = null;
        try {
            as = (SipAccount) super.clone();
            if (username != null) as.username = String.copyValueOf(username.toCharArray());
            if (server != null) as.server = String.copyValueOf(server.toCharArray());
            if (proxy != null) as.proxy = String.copyValueOf(proxy.toCharArray());
            if (outboundProxy != null) as.outboundProxy = String.copyValueOf(outboundProxy.toCharArray());
            if (password != null) as.password = String.copyValueOf(password.toCharArray());
            if (domain != null) as.domain = String.copyValueOf(domain.toCharArray());
            // Goes through the setter, so the copy's balance is also free of newlines.
            if (balance != null) as.setBalance(String.copyValueOf(this.balance.toCharArray()));
        } catch (Exception e) {
        }
        return as;
    }
}
