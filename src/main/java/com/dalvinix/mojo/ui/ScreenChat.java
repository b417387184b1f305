/*
 * Runs a chat screen for one remote party, or for a receiver typed in when none was passed.
 * startChat launches it with the remote party in the "remote" extra; onCreate copies that into a
 * static field, picks which input row is shown, and wires the list adapter, buttons and text
 * watchers, which all receive this activity. Clearing from the options menu removes SMS chat
 * entries through the shared MessageManager, and onDestroy detaches the adapter from the message
 * list's observers.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountService;
import com.dalvinix.mojo.call.MessageManager;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.SmsChatFilter;
import com.dalvinix.mojo.call.TelephonyManager;
import com.dalvinix.mojo.util.Strings;

public class ScreenChat extends Activity {

  Button sendButton;


  /**
   * Static, so it is shared by every ScreenChat instance; the most recently created screen
   * overwrites it in onCreate.
   */
  static String remoteNumber;
  /** Messaging controller */
  final MessageManager messageService = SipEngine.getInstance()
        .getMessageLog();
  
  // Chat data
  private ListView messageList;
  private Button audioCallButton;
  private Button videoCallButton;
  private ChatMessageAdapter chatAdapter;


  EditText composeField;
  EditText receiverField;

  TelephonyManager callService;
  AccountService accountService;

  Context context;


  /**
   * A null context is ignored and no screen opens; otherwise the remote party travels as the
   * "remote" string extra that onCreate reads back.
   */
  static void startChat(Context context, String remote) {
    if (context != null) {
      Intent intent = new Intent();
      intent.putExtra("remote", remote);
      intent.setClass(context, ScreenChat.class);

      context.startActivity(intent);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PortApplication.getInstance().addActivity(this);
    Intent intent = getIntent();
    context = this;

    // Assign Controllers
    callService = SipEngine.getInstance().getTelephony();
    accountService = SipEngine.getInstance().getLineController();

    // Extract passed parameters
    remoteNumber = intent.getStringExtra("remote");


    setContentView(R.layout.screen_chat);

    chatAdapter = new ChatMessageAdapter(this);
    messageList = (ListView) findViewById(R.id.screen_chat_listView);

    messageList.setAdapter(chatAdapter);
    // Always-scroll transcript mode plus stacking from the bottom keeps the newest message in view
    // as the adapter grows.
    messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    messageList.setStackFromBottom(true);

    // When Strings.isEmpty reports no remote party, the receiver row is shown so one can be typed
    // and the call buttons are hidden; otherwise it is the reverse.
    if (Strings.isEmpty(remoteNumber)) {
      findViewById(R.id.layout_receiver).setVisibility(View.VISIBLE);
      findViewById(R.id.layout_call).setVisibility(View.GONE);
    } else {
      findViewById(R.id.layout_receiver).setVisibility(View.GONE);
      findViewById(R.id.layout_call).setVisibility(View.VISIBLE);
    }

    composeField = (EditText) findViewById(R.id.screen_chat_editText_compose);
    receiverField = (EditText) findViewById(R.id.chat_receiver);
    audioCallButton = (Button) findViewById(R.id.screen_chat_button_audio_call);
    videoCallButton = (Button) findViewById(R.id.screen_chat_button_video_call);
    sendButton = (Button) findViewById(R.id.screen_chat_button_send);

    audioCallButton.setOnClickListener(new ChatCallClickListener(this));
    videoCallButton.setOnClickListener(new ChatStatusClickListener(this));
    sendButton.setOnClickListener(new ChatSendClickListener(this));

    composeField.addTextChangedListener(new ChatInputEnableWatcher(this));
    receiverField.addTextChangedListener(new ChatNameWatcher(this));
    
    ((TextView)this.findViewById(R.id.titlename)).setText(R.string.string_message);
    Button button_back = (Button)this.findViewById(R.id.go_back);
    button_back.setText(R.string.string_message);
    button_back.setOnClickListener(new ChatCloseListener(this));
    this.findViewById(R.id.btn_sure).setVisibility(View.INVISIBLE);
  }


  public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 1 must match the case in onOptionsItemSelected.
    menu.add(0, 1, 0, "Clear entries");
    return true;
  }


  protected void onDestroy() {
    // Detaches the adapter so the shared message list no longer notifies it after this screen is
    // gone.
    messageService.getMessageList().deleteObserver(chatAdapter);
    PortApplication.getInstance().removeActivity(this);
    super.onDestroy();
  }


  public boolean onOptionsItemSelected(MenuItem item) {
    // Any selected item returns true, marking it handled, but only id 1 removes messages, those
    // matched by SmsChatFilter.
    switch (item.getItemId()) {
    case 1: // SMS Chat Clear
      messageService.removeMessages(new SmsChatFilter());
      break;
    }
    return true;
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

}
