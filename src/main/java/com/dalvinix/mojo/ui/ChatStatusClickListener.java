package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.util.Strings;

final class ChatStatusClickListener implements View.OnClickListener {
	
	final ScreenChat chat;

	ChatStatusClickListener(ScreenChat chat) {
		
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		
		if (!Strings.isEmpty(ScreenChat.remoteNumber)) {
			
			// Same checks as the call button, but places a video call (media type 2).
			if (chat.accountService.getRegisterState() == 1) {

				chat.callService.placeCall(ScreenChat.remoteNumber, 2);
			}
		}
	}
}
