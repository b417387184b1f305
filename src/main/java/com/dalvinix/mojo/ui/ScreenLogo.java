/*
 * Shows a portrait splash image while the SIP engine is not yet initialized, or forwards straight
 * to MainActivity and finishes when it already is. In the splash case it registers a receiver for
 * the "engineInitialized" broadcast, which onDestroy removes again. Each onResume starts
 * AutoLoginTask on a new maximum-priority thread, and a back or home key press clears
 * splashActive.
 */
package com.dalvinix.mojo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dalvinix.mojo.PortApplication;
import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.SipEngine;

import java.io.IOException;
import java.io.InputStream;

/** First screen - Splash Screen */
public class ScreenLogo extends Activity {
  Context context;
  Handler handler = null;
  /**
   * Wall-clock time in milliseconds at which the splash period ends; onCreate sets it to the
   * current time plus splashDurationMs, e.g. 1000000 + 2500 = 1002500.
   */
  long deadline = 0;
  final long splashDurationMs = 2500;
  boolean splashActive;
  /** Initialization status receiver */
  private BroadcastReceiver engineReceiver;
  Runnable timeoutTask;

  /** Constructor - initialize screen variables */
  public ScreenLogo() {
    splashActive = true;
  }


  /** Shows the splash, or goes straight to the main screen if the engine is already initialized */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PortApplication.getInstance().addActivity(this);
    deadline = System.currentTimeMillis() + splashDurationMs;
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    context = this;
    if (SipEngine.getInstance().isInitialized()) {
      Intent intent = new Intent();
      intent.setClass(context, MainActivity.class);

      startActivity(intent);
      finish();
    } else {
      this.setContentView(R.layout.screen_splash);
      ImageView splashLogo = (ImageView) findViewById(R.id.logo);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded splash's
      // memory.
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      options.inInputShareable = true;
      options.inPurgeable = true;

      InputStream is = this.getResources().openRawResource(R.drawable.splash_640);
      Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
      // The stream is closed once decoded; a failure to close is ignored since the bitmap is
      // already built.
      try { is.close(); } catch (IOException e) { }
      splashLogo.setImageBitmap(bitmap);

      handler = new Handler();
      engineReceiver = new EngineInitReceiver(this);

      final IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("engineInitialized");
      registerReceiver(engineReceiver, intentFilter);
    }
  }


  @Override
  protected void onDestroy() {
    // The receiver is only registered in the splash branch; unregistering one that was never
    // registered would throw IllegalArgumentException, hence the null check.
    if (engineReceiver != null) {
      unregisterReceiver(engineReceiver);
    }
    PortApplication.getInstance().removeActivity(this);
    super.onDestroy();
  }


  /** Check for the user pressing a key to dismiss the Splash Screen */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_BACK:
      splashActive = false;
      break;

    case KeyEvent.KEYCODE_HOME:
      splashActive = false;
      break;
    }
    // Returning false leaves the key unconsumed, so default handling still follows.
    return false;

  }


  @Override
  protected void onPause() {
    super.onPause();

    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }


  @Override
  protected void onResume() {
    super.onResume();

    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    // A new thread is started on every resume, so returning to this screen several times runs the
    // task several times.
    Thread t = new Thread(new AutoLoginTask(this));
    t.setPriority(Thread.MAX_PRIORITY);
    t.start();
  }
}
