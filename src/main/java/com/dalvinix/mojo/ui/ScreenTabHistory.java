/*
 * Lists past calls through a HistoryAdapter, with one listener for taps and one for long presses.
 * onCreate also builds two menu items, "Voice" with a phone icon and "Delete" with a delete icon,
 * whose listeners receive this activity. The options menu's clear entry removes call records
 * matched by CallAudioFilter from the shared MessageManager, and onDestroy detaches the adapter
 * from the message list's observers.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallAudioFilter;
import com.dalvinix.mojo.call.CallRecord;
import com.dalvinix.mojo.call.MessageManager;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;

/**
 * History UI; lists the past calls.
 */
public class ScreenTabHistory extends Activity {

  PortSipSdk sipSdk;
  AppHost app;
  Context context;
  
  private ListView historyListView;
  /**
   * Static and public, so it is shared across classes; onCreate sets it back to 2 each time this
   * screen is created.
   */
  public static int currentTab = 2;
  private HistoryAdapter historyAdapter;

  MessageManager messageService;

  CallRecord selectedRecord;
  TelephonyManager callService;
  ScreenMenuItem callMenu;
  ScreenMenuItem deleteMenu;
  QuickActionPopup actionPopup; 

  /**
   * Created during construction with this activity, before onCreate has found the list view.
   */
  private final AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(
      this);
  private final AdapterView.OnItemLongClickListener itemLongClickListener = new HistoryItemLongClickListener(
      this);


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PortApplication.getInstance().addActivity(this);
    this.setContentView(R.layout.screen_tab_history);
    context = this;
    
    ((TextView)this.findViewById(R.id.titlename)).setText(R.string.string_history);
    
    currentTab = 2;
    app = PortApplication.getInstance();
    sipSdk = app.getSipSdk();
    app.addActivity(this);
    callService = SipEngine.getInstance().getTelephony();
    messageService = SipEngine.getInstance().getMessageLog();
    

    // Assign Controllers
    historyAdapter = new HistoryAdapter(this);
    historyListView = (ListView) findViewById(R.id.screen_tab_history_listView);
    historyListView.setAdapter(historyAdapter);
    historyListView.setOnItemClickListener(itemClickListener);
    historyListView.setOnItemLongClickListener(itemLongClickListener);

    // Menu items for calling and deleting entries
    callMenu = new ScreenMenuItem();
    callMenu.setText("Voice");
    callMenu.setListener(new HistoryCallClickListener(this));
    deleteMenu = new ScreenMenuItem();
    deleteMenu.setText("Delete");
    deleteMenu.setListener(new HistoryDeleteClickListener(this));
    callMenu.setIcon(getResources().getDrawable(R.drawable.phone));
    deleteMenu.setIcon(getResources().getDrawable( R.drawable.delete));

  }


  public boolean onCreateOptionsMenu(Menu menu) {
    // Item id 0 here must match case 0 in onOptionsItemSelected; ScreenChat and ScreenTabMessages
    // use id 1 for their own clear entry.
    menu.add(0, 0, 0, "Clear entries");

    return true;
  }


  @Override
  protected void onDestroy() {
    // Stops the shared message list from notifying this adapter once the screen is gone;
    // java.util.Observable ignores removal of an observer it does not hold.
    messageService.getMessageList().deleteObserver(historyAdapter);
    PortApplication.getInstance().removeActivity(this);
    super.onDestroy();
  }


  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item returns true, so any selection counts as handled, though only id 0 clears
    // records.
    switch (item.getItemId()) {
    case 0: // Call History Clear
      messageService.removeMessages(new CallAudioFilter());
      break;
    }

    return true;
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

}
