package com.dalvinix.mojo.call;

import android.database.ContentObserver;
import android.os.Handler;

final class ContactChangeObserver
        extends ContentObserver {
    final ObserverRegistration registration;

    ContactChangeObserver(ObserverRegistration registration, Handler handler) {
        super(handler);
        this.registration = registration;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Each change, self changes included, triggers a full reload of the contacts.
        registration.thread.loader.reload();
    }
}
