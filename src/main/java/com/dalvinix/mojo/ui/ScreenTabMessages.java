/*
 * Lists message conversations through a MessagesAdapter and handles taps through
 * MessagesItemClickListener. The header's confirm button is relabeled as a new-message button and
 * wired to MessagesChatClickListener. The message, contact and line services come from the
 * SipEngine singleton when the activity object is built; the options menu clears SMS chat entries
 * and onDestroy detaches the adapter from the message list's observers.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.AccountService;
import com.dalvinix.mojo.call.CodecRegistry;
import com.dalvinix.mojo.call.MessageManager;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.SmsChatFilter;

public class ScreenTabMessages extends Activity {

	/** Messages Tab UI Components List view */
	private ListView messageListView;
	private MessagesAdapter messageAdapter;
	private final AdapterView.OnItemClickListener itemClickListener = new MessagesItemClickListener(
			this);
	/**
	 * Fields initialize in textual order, so itemClickListener is created before these services
	 * are set; they are all set before any click can arrive.
	 */
	final MessageManager messageService = SipEngine.getInstance()
			.getMessageLog();
	final CodecRegistry contactService = SipEngine.getInstance().getContactService();
	final AccountService accountService = SipEngine.getInstance()
			.getLineController();

	Context context;


	/** Sets up the messages list and the new-message button */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PortApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.screen_tab_messages);
		
		((TextView)this.findViewById(R.id.titlename)).setText(R.string.string_message);
	    // btn_sure is the shared header button; here it is made visible as "new", while ScreenChat
	    // makes it invisible.
	    Button butSure = (Button)this.findViewById(R.id.btn_sure);
	    butSure.setText(R.string.string_new);
	    butSure.setVisibility(View.VISIBLE);
	    butSure.setOnClickListener(new MessagesChatClickListener(this));

		// Assign Controllers
		messageAdapter = new MessagesAdapter(this);
		messageListView = (ListView) this
				.findViewById(R.id.screen_tab_messages_listView);
		messageListView.setAdapter(messageAdapter);

		messageListView.setOnItemClickListener(itemClickListener);
		context = this;
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 must match case 1 in onOptionsItemSelected.
		menu.add(0, 1, 0, "Clear entries");

		return true;
	}


	/** onDestroy() Called when the activity is finishing. */
	@Override
	protected void onDestroy() {
		messageService.getMessageList().deleteObserver(messageAdapter);
		PortApplication.getInstance().removeActivity(this);

		super.onDestroy();
	}


	/**
	 * Returns true for any item, but only id 1 removes messages, those SmsChatFilter matches.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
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


	@Override
	protected void onStop() {
		super.onStop();
	}

}
