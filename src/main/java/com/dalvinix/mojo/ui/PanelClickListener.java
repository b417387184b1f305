package com.dalvinix.mojo.ui;

import android.view.View;

/**
 * Bound to the video hang-up button. Each click calls hangUp(), which closes the call.
 */
final class PanelClickListener implements View.OnClickListener {
	
	final VideoCallFragment fragment;
	
	PanelClickListener(VideoCallFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final  void onClick(View v) {
		
		fragment.hangUp();
	}
}
