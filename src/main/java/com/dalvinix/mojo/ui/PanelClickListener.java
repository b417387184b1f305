package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Forwards any click on its view to the fragment's toggleBoard.
 */
final class PanelClickListener implements View.OnClickListener {
	
	final VideoCallFragment panel;
	
	PanelClickListener(VideoCallFragment panel) {
		
		this.panel = panel;
	}

	@Override
	public final  void onClick(View v) {
		
		panel.toggleBoard();
	}
}
