/*
 * Runnable that passes its stored value, which must be a String, to ScreenAV.handleCallState when
 * it runs.
 */
package com.dalvinix.mojo.ui;

final class ScreenAVStringTask implements Runnable {
	
	final ScreenAV screen;
	
	private final Object value;

	ScreenAVStringTask(ScreenAV screen, Object value) {
		
		this.screen = screen;
		
		this.value = value;
	}

	@Override
	public final void run() {
		
		screen.handleCallState((String) value);
	}
}
