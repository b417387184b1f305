package com.dalvinix.mojo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ChatNameWatcher implements TextWatcher {
	
	final ScreenChat chat;

	ChatNameWatcher(ScreenChat chat) {
		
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
		// remoteNumber is static, so every ScreenChat and SmsMessageFilter see the name as typed, after
		// each change.
		ScreenChat.remoteNumber = chat.receiverField.getText().toString();
	}
}
