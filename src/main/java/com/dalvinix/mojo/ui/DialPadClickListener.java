/*
 * Handles dial-pad clicks by view id. The digit, star and hash keys insert their character through
 * ScreenHome.insertText, and the delete key removes the character before the cursor. The
 * voice-call key acts according to the account's register state. The videoCall key opens an email
 * compose intent.
 */
package com.dalvinix.mojo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.Strings;

final class DialPadClickListener implements View.OnClickListener {
    final ScreenHome home;

    DialPadClickListener(ScreenHome home) {
        this.home = home;
    }

    /**
     * The current text is read once at the start. Digit buttons append through insertText.
     */
    public final void onClick(View v) {
        String number = this.home.numberField.getText().toString();
        switch (v.getId()) {
            case R.id.number1:
                // Digit keys don't use number; insertText works on the field itself.
                ScreenHome.insertText(this.home, "1");
                break;
            case R.id.deleteNumber: {
                // Removes the one character before the cursor. For example, text 1234 with the
                // cursor at 2 becomes 134, with the cursor at 1. A cursor at 0, or -1 when there
                // is none, changes nothing.
                int i = this.home.numberField.getSelectionStart();
                if (i > 0) {
                    StringBuffer t = new StringBuffer(number);
                    t.delete(i - 1, i);
                    // setText moves the cursor, so the cursor is put back at i - 1 afterwards.
                    this.home.numberField.setText(t.toString());
                    this.home.numberField.setSelection(i - 1);
                }
                break;
            }

            case R.id.voiceCall:
                // Only state 1 places a call. States 0 and 2 show a short toast, and any other state
                // does nothing.
                switch (this.home.accountManager.getRegisterState()) {
                    case 0:
                        Toast.makeText(this.home.context, "please login at first", Toast.LENGTH_SHORT).show();
                        break;

                    case 1:
                        // An empty number shows a toast instead of placing a call.
                        if (Strings.isEmpty(number)) {
                            Toast.makeText(this.home.context, "please input number first", Toast.LENGTH_SHORT).show();
                        } else {
                            this.home.callService.placeCall(number, 0);
                        }
                        break;

                    case 2:
                        Toast.makeText(this.home.context, "is on logining, please wait a moment", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            // This button builds a SENDTO mailto intent with a fixed address and subject; it does
            // not start a video call.
            case R.id.videoCall:
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:test@test.com"));
                intent.putExtra("android.intent.extra.SUBJECT", "MOJO feedback");
                // If no app handles SENDTO for mailto, startActivity throws
                // ActivityNotFoundException.
                this.home.startActivity(intent);
                break;
            case R.id.number2:
                ScreenHome.insertText(this.home, "2");
                break;

            case R.id.number3:
                ScreenHome.insertText(this.home, "3");
                break;

            case R.id.number4:
                ScreenHome.insertText(this.home, "4");
                break;

            case R.id.number5:
                ScreenHome.insertText(this.home, "5");
                break;

            case R.id.number6:
                ScreenHome.insertText(this.home, "6");
                break;

            case R.id.number7:
                ScreenHome.insertText(this.home, "7");
                break;

            case R.id.number8:
                ScreenHome.insertText(this.home, "8");
                break;

            case R.id.number9:
                ScreenHome.insertText(this.home, "9");
                break;

            case R.id.star:
                ScreenHome.insertText(this.home, "*");
                break;

            case R.id.number0:
                ScreenHome.insertText(this.home, "0");
                break;

            case R.id.jinhao:
                ScreenHome.insertText(this.home, "#");
                break;
        }
    }
}
