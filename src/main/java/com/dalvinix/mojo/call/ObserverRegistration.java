/*
 * Runs on the LooperThread's looper, which lets it create the contact observer on that thread's
 * handler. It stores the observer on the loader, so shutdown can unregister it, and registers it
 * for phone data changes.
 */
package com.dalvinix.mojo.call;

import android.os.Handler;
import android.provider.ContactsContract;

final class ObserverRegistration
        implements Runnable {
    final LooperThread thread;
    private final Handler handler;

    ObserverRegistration(LooperThread thread, Handler handler) {
        this.thread = thread;
        this.handler = handler;
    }

    @Override
    public final void run() {
        thread.loader.observer = new ContactChangeObserver(this, handler);
        // true also reports changes to descendant URIs of the phone content URI.
        thread.loader.resolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, thread.loader.observer);
    }
}
