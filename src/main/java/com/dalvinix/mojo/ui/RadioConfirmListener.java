package com.dalvinix.mojo.ui;

import android.content.DialogInterface;

final class RadioConfirmListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	
	RadioConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Checks checkedRadioId in tabGroup before dismissing; which button was pressed is ignored.
	 */
	@Override
	public final  void onClick(DialogInterface dialog, int which) {
		activity.tabGroup.check(activity.checkedRadioId);
		dialog.dismiss();
	}
}
