/*
 * Fetches an account's configuration from the owner's outbound realm. When the result is not
 * empty, it applies the text through AccountManager.updateDefaultAccount, then marks the owner
 * changed and notifies its observers.
 */
package com.dalvinix.mojo.call;

import com.dalvinix.mojo.util.Strings;

final class FetchTask
        implements Runnable {
    final AccountManager owner;
    private final SipAccount account;

    FetchTask(AccountManager owner, SipAccount account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public final void run() {
        String fetched = null;
        // Needs an account with a non-empty username and password and a fetcher on the owner;
        // otherwise nothing is fetched and observers are not notified.
        if ((this.account != null) && (this.owner.configFetcher != null) && (!Strings.isEmpty(this.account.getUsername())) && (!Strings.isEmpty(this.account.getPassword())))
        {
            String outboundProxy = this.owner.getOutboundProxy();
            if ((this.owner.getOutboundRealm() != null) && (outboundProxy != null)) {
                // The $LOGIN$ placeholder becomes the username and the target is the realm, a
                // slash, then the result. For realm r, proxy p?u=$LOGIN$ and user bob, this gives
                // r/p?u=bob.
                String config = outboundProxy.replace("$LOGIN$", this.account.getUsername());
                fetched = this.owner.configFetcher.fetchConfig(new StringBuilder(String.valueOf(this.owner.getOutboundRealm())).append("/").append(config).toString());
            }
        }
        if (!Strings.isEmpty(fetched)) {
            AccountManager.updateDefaultAccount(this.owner, fetched);
            this.owner.setChanged();
            this.owner.notifyObservers(null);
        }
    }
}
