/*
 * Shows a fixed screen inflated from the proximity-sensor layout. No views are wired, and the
 * Observer callback has an empty body, so updates change nothing.
 */
package com.dalvinix.mojo.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvinix.mojo.R;

import java.util.Observable;
import java.util.Observer;

/** Just renders the proximity sensor.
 *
 *
 */
public final class ProximityFragment extends Fragment implements Observer {


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        return inflater.inflate(R.layout.view_call_proxsensor, container, false);
  }

    @Override
    public void update(Observable observable, Object object) {
    }

}
