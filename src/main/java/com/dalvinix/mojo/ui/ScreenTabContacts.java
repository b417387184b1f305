/*
 * Shows contacts in an expandable list with a search field. The ContactsExpandableAdapter doubles
 * as the group-expand, group-click and child-click listener, while separate classes handle search
 * text changes and long clicks, each given this activity. searchText and selectedNumber are static
 * and so shared by every instance.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.portsip.PortSipSdk;
import com.dalvinix.mojo.AppHost;
import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CodecRegistry;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.call.TelephonyManager;

import java.util.List;

public class ScreenTabContacts extends Activity {

  /**
   * These services are fetched when the activity object is constructed, before onCreate runs.
   */
  private final CodecRegistry contactService = SipEngine.getInstance().getContactService();
  ExpandableListView contactsListView;
  EditText searchField;
  ContactsExpandableAdapter contactsAdapter;
  AppHost app;
  PortSipSdk sipSdk;
  TelephonyManager callService;
  QuickActionPopup actionPopup;
  Context context;
  // Users selected search text
  static String searchText;
  ScreenMenuItem voiceMenu;
  static String selectedNumber;

  List contactGroups;


  /**
   * Builds a "Voice" menu item whose listener is ContactsClearClickListener, and fetches the
   * telephony service before any view exists.
   */
  public ScreenTabContacts() {
    voiceMenu = new ScreenMenuItem();
    voiceMenu.setText("Voice");
    voiceMenu.setListener(new ContactsClearClickListener(this));
    callService = SipEngine.getInstance().getTelephony();
  }


  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    app = PortApplication.getInstance();
    sipSdk = app.getSipSdk();
    PortApplication.getInstance().addActivity(this);
    this.setContentView(R.layout.screen_tab_excontacts);
    this.context = this;

    ((TextView)this.findViewById(R.id.titlename)).setText(R.string.string_contact);
    
    contactsListView = (ExpandableListView) findViewById(R.id.screen_tab_contacts_listView);

    searchField = (EditText) findViewById(R.id.screen_tab_contacts_searchView);

    contactsAdapter = new ContactsExpandableAdapter(this, this, (byte)0x00);
    contactsListView.setAdapter(contactsAdapter);
    // A null group indicator removes the default expand arrow from each group row.
    contactsListView.setGroupIndicator(null);
    
    searchField.addTextChangedListener(new SearchTextWatcher(this));
	contactsListView.setOnGroupExpandListener(contactsAdapter);
	contactsListView.setOnGroupClickListener(contactsAdapter);
	contactsListView.setOnChildClickListener(contactsAdapter);
	contactsListView.setOnItemLongClickListener(new ContactLongClickListener(this));
  }


  @Override
  protected void onDestroy() {
    PortApplication.getInstance().removeActivity(this);

    super.onDestroy();
  }


  @Override
  protected void onResume() {
    super.onResume();
    
    // The search field gives up focus every time the screen resumes.
    searchField.clearFocus();
  }


  @Override
  protected void onStop() {
    super.onStop();
  }

}
