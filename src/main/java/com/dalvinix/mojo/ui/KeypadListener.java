/*
 * Handles the twelve keypad buttons of the audio call screen. It maps the clicked button's ID to
 * its DTMF character, appends that character to the fragment's number display and then sends it
 * with sendDtmf.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

import com.dalvinix.mojo.R;

final class KeypadListener implements View.OnClickListener {


    /* Fields.
     */
    final CallAudioFragment fragment;


    KeypadListener(CallAudioFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        // Obtain a numeric based on the button that was clicked.
        char number = '0';

        // Each of the twelve key IDs maps to one character, and any other ID keeps the initial
        // '0'.
        switch (view.getId()) {
            case R.id.dong_view_number0:
                number = '0';
                break;
            case R.id.dong_view_number1:
                number = '1';
                break;
            case R.id.dong_view_number2:
                number = '2';
                break;
            case R.id.dong_view_number3:
                number = '3';
                break;
            case R.id.dong_view_number4:
                number = '4';
                break;
            case R.id.dong_view_number5:
                number = '5';
                break;
            case R.id.dong_view_number6:
                number = '6';
                break;
            case R.id.dong_view_number7:
                number = '7';
                break;
            case R.id.dong_view_number8:
                number = '8';
                break;
            case R.id.dong_view_number9:
                number = '9';
                break;
            case R.id.dong_view_star:
                number = '*';
                break;
            case R.id.dong_view_sharp:
                number = '#';
                break;
            default:
                break;
        }


        // Render.
        StringBuffer buffer = new StringBuffer(fragment.keypadNumberView.getText().toString())
            .append(number);
        // The display is updated before the tone is sent. Example: if the display reads "12" and
        // the star key is pressed, the text becomes "12*" and then '*' is passed to sendDtmf.
        fragment.keypadNumberView.setText(buffer.toString());

        // Send.
        fragment.sendDtmf(number);
    }
}
