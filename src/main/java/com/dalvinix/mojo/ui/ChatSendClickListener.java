/*
 * Send handler for the chat screen. With no remote number it shows the receiver entry, otherwise
 * the call bar. It then sends the composed text to that number and clears the field.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.Strings;

final class ChatSendClickListener implements View.OnClickListener {
	
	final ScreenChat chat;

	ChatSendClickListener(ScreenChat chat) {	
		this.chat = chat;
	}

	@Override
	public final void onClick(View v) {
		  
		if (Strings.isEmpty(ScreenChat.remoteNumber)) {
			
			chat.findViewById(R.id.layout_receiver).setVisibility(View.VISIBLE);
			chat.findViewById(R.id.layout_call).setVisibility(View.GONE);
		}
		else {
			
			chat.findViewById(R.id.layout_receiver).setVisibility(View.GONE);
			chat.findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
		}
		
		// The message and ScreenChat.remoteNumber must both be non-empty; otherwise nothing is
		// sent and the text stays in the field.
		if (!Strings.isEmpty(chat.composeField.getText().toString()) && !Strings.isEmpty(ScreenChat.remoteNumber)) {
			
			// The length passed is the String length in UTF-16 chars, for example 5 for "hello".
			chat.callService.sendMessage(ScreenChat.remoteNumber, chat.composeField.getText().toString(), chat.composeField.getText().toString().length());
			chat.composeField.setText("");	
		}                
	}
}
