/*
 * Shows the settings list: a SettingsAdapter built with this activity fills the list, and
 * SettingsItemClickListener, also given this activity, handles taps on its rows. The activity
 * registers with PortApplication in onCreate and removes itself in onDestroy.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;

public class ScreenTabSettings extends Activity {

  private SettingsAdapter settingsAdapter;
  private ListView settingsListView;
  Context context;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PortApplication.getInstance().addActivity(this);
    setContentView(R.layout.screen_tab_settings);
    
    ((TextView)this.findViewById(R.id.titlename)).setText(R.string.string_settings);
    
    settingsListView = (ListView) this.findViewById(R.id.dong_screen_settting_listview);
    context = this;
    settingsAdapter = new SettingsAdapter(this, this);
    
    if (settingsAdapter == null){
    	Log.i("info", "adapter is null");
    }
    settingsListView.setAdapter(settingsAdapter);
    settingsListView.setOnItemClickListener(new SettingsItemClickListener(this));
  }


  @Override
  protected void onDestroy() {
    // Pairs with addActivity in onCreate, so the activity is removed from PortApplication before
    // it is destroyed.
    PortApplication.getInstance().removeActivity(this);
    super.onDestroy();
  }

}
