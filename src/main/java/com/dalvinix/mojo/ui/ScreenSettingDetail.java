/*
 * Lists the choices passed in the "dataSet" extra and returns the chosen index to the caller as
 * the result code. The "from" extra picks the title and back-button label, and "defdata" gives the
 * initially selected index; the adapter and the item listener receive this activity. The result is
 * set when the back key is pressed.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;

public class ScreenSettingDetail extends Activity {
  int selectedIndex = 0;
  /**
   * Chooses the title texts; copied from the "from" extra, with 0 when absent.
   */
  int category = 0;
  String titleText = "";
  String subtitleText = "";
  SettingDetailAdapter optionAdapter;


  /**
   * Passes selectedIndex as the result code with no data Intent, so the caller reads it from
   * onActivityResult's resultCode; an index of 0 arrives with the same value as RESULT_CANCELED.
   */
  final void setSelectionResult() {
    setResult(selectedIndex, null);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PortApplication.getInstance().addActivity(this);
    setContentView(R.layout.layout_setting);
    
    Intent i = getIntent();
    String[] options = i.getStringArrayExtra("dataSet");
    category = i.getIntExtra("from", 0);
    selectedIndex = i.getIntExtra("defdata", 0);
    
    // Values 0 to 2 label the screen under media and 3 under network; any other value leaves both
    // texts empty.
    switch (category) {
	    case 0:
	    	titleText = getString(R.string.string_bandwidth);
	    	subtitleText = getString(R.string.string_media);
	
	      break;
	
	    case 1:
	    	titleText = getString(R.string.string_fps);
	    	subtitleText = getString(R.string.string_media);
	
	      break;
	
	    case 2:
	    	titleText = getString(R.string.string_resolution);
	    	subtitleText = getString(R.string.string_media);
	
	      break;
	      
	    case 3:
	    	titleText = getString(R.string.string_transport);
	    	subtitleText = getString(R.string.string_network);
	
	      break;      
    }
    Button button_sure = (Button)this.findViewById(R.id.btn_sure);
    Button button_back = (Button)this.findViewById(R.id.go_back);
    
    ((TextView)this.findViewById(R.id.titlename)).setText(titleText);
    button_back.setText(subtitleText);
    button_sure.setVisibility(View.GONE);
    
    button_back.setOnClickListener(new CloseDetailClickListener(this, ScreenSettingDetail.this));
    ListView lv = (ListView) this.findViewById(android.R.id.list);
    optionAdapter = new SettingDetailAdapter(this, this, options);
    lv.setAdapter(optionAdapter);
    lv.setOnItemClickListener(new SettingItemClickListener(this));
  }
  

  @Override
  protected void onDestroy() {
    PortApplication.getInstance().removeActivity(this);
    super.onDestroy();
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      // The result is set before super handles back, so the caller receives selectedIndex when this
      // screen finishes.
      setSelectionResult();

      break;
    }

    return super.onKeyDown(keyCode, event);
  }


  @Override
  protected void onPause() {
    super.onPause();
    // onPause and onResume use opposite slide pairs, so leaving and returning animate in opposite
    // directions.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }


  @Override
  protected void onResume() {
    super.onResume();
	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

}
