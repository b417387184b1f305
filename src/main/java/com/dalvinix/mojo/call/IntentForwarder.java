/*
 * Broadcast receiver that passes every intent it receives straight to the event hub given at
 * construction and ignores the context.
 */
package com.dalvinix.mojo.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class IntentForwarder extends BroadcastReceiver {

    final CallEventHub eventHub;

    IntentForwarder(CallEventHub eventHub) {
        this.eventHub = eventHub;
    }
    
	public final void onReceive(Context context, Intent intent) {
		eventHub.handleIntent(intent);
	}

}
