package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Bound to the video hang-up button. Each click calls hangUp(), which closes the call.
 */
final class PanelClickListener implements View.OnClickListener {
	
	final VideoCallFragment panel;
	
	PanelClickListener(VideoCallFragment panel) {
		
		this.panel = panel;
	}

	@Override
	public final  void onClick(View v) {
		
		panel.hangUp();
	}
}
