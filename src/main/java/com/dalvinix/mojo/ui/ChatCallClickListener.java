package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.util.Strings;

final class ChatCallClickListener implements View.OnClickListener {
	
	final ScreenChat chat;

	ChatCallClickListener(ScreenChat chat) {
		
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		
		if (!Strings.isEmpty(ScreenChat.remoteNumber)) {
			
			// Places an audio call (media type 0) only with a non-empty target and while state reports 1.
			if (chat.accountService.getRegisterState() == 1) {

				chat.callService.placeCall(ScreenChat.remoteNumber, 0);
			}
		}                
	}	
}
