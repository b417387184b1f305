package com.dalvinix.mojo.call;

import android.os.Handler;
import android.os.Looper;

final class LooperThread
        implements Runnable {
    final ContactLoader loader;

    LooperThread(ContactLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        Looper.prepare();
        // Stores the looper so shutdown can quit it; the posted registration runs once loop
        // starts.
        loader.looper = Looper.myLooper();
        Handler localHandler = new Handler();
        localHandler.post(new ObserverRegistration(this, localHandler));
        Looper.loop();
    }
}
