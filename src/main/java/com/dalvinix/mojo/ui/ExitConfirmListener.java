/*
 * Handles the exit dialog's confirm click: dismisses the dialog, shuts down the SIP engine, stops
 * PortSipService, then closes everything the application tracks.
 */
package com.dalvinix.mojo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.PortSipService;
import com.dalvinix.mojo.call.SipEngine;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	ExitConfirmListener(MainActivity activity) {
			this.activity = activity;
	}


	@Override
	public final  void onClick(DialogInterface dialog, int which) {
		// The value of which is ignored, so any button wired to this listener exits.
		dialog.dismiss();
		SipEngine.getInstance().shutdown();
		activity.context.stopService(new Intent(activity.context, PortSipService.class));
		PortApplication.getInstance().closeAll();					    	
	}
}
