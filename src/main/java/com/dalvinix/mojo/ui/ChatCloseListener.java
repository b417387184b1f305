/*
 * Closes the chat screen by finishing the chat's context, which must be an Activity.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.view.View;

final class ChatCloseListener implements View.OnClickListener {
	
	final ScreenChat chat;

	ChatCloseListener(ScreenChat chat) {
		
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
        
		((Activity) chat.context).finish();
	}
}
