/*
 * Opens the chat screen for the tapped record's remote party. The register state is checked first,
 * so any state other than 1 shows the login toast even for a null record. With state 1, a null
 * item is ignored.
 */
package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dalvinix.mojo.call.CallRecord;

/**
 * This class listen to the item click event and then open screen chat.
 */
final class MessagesItemClickListener implements AdapterView.OnItemClickListener {
    MessagesItemClickListener(final ScreenTabMessages messages) {
        this.messages = messages;
    }

    public final void onItemClick(final AdapterView parent, final View clicked, final int index, final long rowId) {
        final CallRecord record = (CallRecord)parent.getItemAtPosition(index);
        if(messages.accountService.getRegisterState()!=1) {
            Toast.makeText(messages.context, "please Login first", Toast.LENGTH_SHORT).show();
        }else if(record != null) {
            ScreenChat.startChat(messages.context, record.getRemoteParty());
        }
    }

    private final ScreenTabMessages messages;
}
