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
			
			// Same checks as the call button, but sends request code 2.
			if (chat.callHistoryService.getRegisterState() == 1) {

				chat.callService.placeCall(ScreenChat.remoteNumber, 2);
			}
		}
	}
}
