/*
 * Opens the chat screen with no remote party when the account service reports register state 1. In
 * any other state it shows a short toast asking the user to log in.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.Toast;

/**
 * Opens model (empty) chat screen.
 */
final class MessagesChatClickListener implements View.OnClickListener {
    MessagesChatClickListener(final ScreenTabMessages messages) {
        this.messages = messages;
    }

    public final void onClick(final View clicked) {//聊天按钮点击事件
    	if(messages.accountService.getRegisterState()==1) {
    		ScreenChat.startChat(messages.context, null);
    	}else {
    		Toast.makeText(messages.context, "please Login first", Toast.LENGTH_SHORT).show();
    	}
    }

    private final ScreenTabMessages messages;
}
