/*
 * Turns a dialpad key click into one character, shows it through
 * VideoCallFragment.appendKeypadNumber and then sends it as a DTMF tone through the fragment.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.R;

final class DialpadKeyListener implements View.OnClickListener {
  final VideoCallFragment fragment;


  DialpadKeyListener(VideoCallFragment fragment) {
    this.fragment = fragment;
  }


  public final void onClick(View v) {
    // A view id not matched below keeps this '0', so it is still appended and sent as '0'.
    char c = '0';
    switch (v.getId()) {
    case R.id.dong_view_number1:
      c = '1';
      break;

    case R.id.dong_view_number2:
      c = '2';
      break;

    case R.id.dong_view_number3:
      c = '3';
      break;

    case R.id.dong_view_number4:
      c = '4';
      break;

    case R.id.dong_view_number5:
      c = '5';
      break;

    case R.id.dong_view_number6:
      c = '6';
      break;

    case R.id.dong_view_number7:
      c = '7';
      break;

    case R.id.dong_view_number8:
      c = '8';
      break;

    case R.id.dong_view_number9:
      c = '9';
      break;

    case R.id.dong_view_star:
      c = '*';
      break;

    case R.id.dong_view_number0:
      c = '0';
      break;

    case R.id.dong_view_sharp:
      c = '#';
      break;

    default:
      break;
    }

    // The digit is shown before it is sent, so it is already on screen even if sendDtmf throws.
    VideoCallFragment.appendKeypadNumber(fragment, c);
    fragment.sendDtmf(c);
  }
}
