/*
 * Keeps the chat send button enabled only while the compose field holds text.
 */
package com.dalvinix.mojo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dalvinix.mojo.util.Strings;

final class ChatInputEnableWatcher implements TextWatcher {
	
	final ScreenChat chat;

	ChatInputEnableWatcher(ScreenChat chat) {
		
		this.chat = chat;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Reads composeField directly rather than s, so the check always uses that field's current
		// text; an empty field disables the button.
		chat.sendButton.setEnabled(!Strings.isEmpty(chat.composeField.getText().toString()));		
	}
}
