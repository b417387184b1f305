/*
 * Builds the in-call screen for an audio call. onCreate looks up the call by the session ID in the
 * fragment's arguments and, when it finds one, starts a timer that runs once a second; its
 * DurationTimerTask writes the elapsed time into durationView. onCreateView inflates the layout,
 * fills in the remote name and avatar, and wires the hang-up, menu, keypad and toggle buttons to
 * small listener objects that call back into this fragment. toggleBoard keeps the keypad and menu
 * boards from being open together and swaps the toggle icons to match. The timer task, updater and
 * listeners use the package-visible fields timedCall, durationView, keypadNumberView and the two
 * toggle buttons directly.
 */
package com.dalvinix.mojo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.call.CallManager;
import com.dalvinix.mojo.call.SipCall;
import com.dalvinix.mojo.call.SipEngine;
import com.dalvinix.mojo.util.SafeTimer;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.TimerTask;

public final class CallAudioFragment extends CallFragment
{
    /**
     * This field is static, so every instance and DurationUpdater share it. It shows an elapsed
     * duration held in a Date as minutes and seconds, for example 125000 ms gives "02:05", but
     * only once onCreate has set its zone to a zero offset.
     */
    static final SimpleDateFormat timeFormat  = new SimpleDateFormat("mm:ss");

    /* Fields.
     */
    private View rootView;

    /**
     * This is the call whose connect time the duration timer measures. When no call matches the
     * session ID it is null, and then no timer is started.
     */
    SipCall             timedCall;
    private CallManager calls;

    private TextView    infoView;
    TextView            durationView;
    /**
     * This holds the DTMF characters typed so far, and KeypadListener appends each new key to its
     * text.
     */
    TextView            keypadNumberView;

    ImageButton         keypadButton;
    ImageButton         menuButton;
    /**
     * toggleBoard keeps this board and menuBoard from being visible at the same time.
     */
    protected LinearLayout keypadBoard;
    protected LinearLayout menuBoard;

    /* Updates the call duration once a second.
     */
    private final TimerTask durationTimer = new DurationTimerTask(this);



    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);


        // The elapsed-time Date counts from the epoch, so it must be formatted at a zero offset.
        // Otherwise the local zone offset would be added, and 125000 ms would no longer read
        // "02:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));


        // Obtain sessionID.
        // Get work information from fragment arguments.
        long sessionID = -1L;
        // If there are no arguments, sessionID stays -1 and the lookup below is done with that
        // value.
        Bundle args = getArguments();
        if (args != null) { sessionID = args.getLong("SESSIONID"); }

        // Fetch call representation.
        calls = SipEngine.getInstance().getCalls();
        // The result may be null, and the timer below is only started when it is not.
        timedCall = calls.findCall(sessionID);

        // Start timer.
        if (timedCall != null)
        {
            final SafeTimer timer = new SafeTimer();
            // The first run has no delay and later runs come every 1000 ms, so the duration shows
            // at once instead of after the first second.
            timer.schedule(durationTimer, 0L, 1000L);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.dong_view_call_incall_audio, container, false);

        // Fetch views.
        infoView = (TextView)rootView.findViewById(R.id.dong_view_call_incall_audio_textView_info);
        TextView remoteView = (TextView)rootView.findViewById(R.id.dong_view_call_incall_audio_textView_remote);
        Button hangupButton = (Button)rootView.findViewById(R.id.dong_view_call_incall_Button_hang);
        ImageView avatarView = (ImageView)rootView.findViewById(R.id.dong_view_call_incall_audio_imageView_avatar);
        durationView = (TextView)rootView.findViewById(R.id.dong_view_call_incall_audio_textView_duration);


        // Attach listeners.
        hangupButton.setOnClickListener(new HangupListener(this));


        // Render views.
        remoteView.setText(remoteName);

        // Check the avatar.
        if (avatar != null)
        {
            avatarView.setImageBitmap(avatar);
        }


        // Set up the keypad board.
        keypadBoard = (LinearLayout) rootView.findViewById(R.id.dong_keyboard_view);
        // The keypad starts hidden. The menu board keeps whatever visibility the layout gives it.
        keypadBoard.setVisibility(View.GONE);
        keypadButton = (ImageButton) rootView.findViewById(R.id.dong_view_call_incall_showKeyboard);

        // Set up the menu keys.
        menuBoard = (LinearLayout) rootView.findViewById(R.id.dong_menuboard_view);
        menuButton = (ImageButton) rootView.findViewById(R.id.dong_view_call_incall_showMenuboard);

        // The mute, hold and speaker buttons share one CallControlListener, which tells them apart
        // by view ID.
        LinearLayout menu = menuBoard;
        ((ImageButton) menu.findViewById(R.id.mute)).setOnClickListener(menuListener);
        ((ImageButton) menu.findViewById(R.id.hold)).setOnClickListener(menuListener);
        ((ImageButton) menu.findViewById(R.id.switch_player)).setOnClickListener(menuListener);

        ImageButton switchButton = (ImageButton) menu.findViewById(R.id.switch_camera);
        // Camera switching has no use in an audio call, so the button is hidden with its label
        // (their parent cell). It still keeps the shared menu listener.
        ((View) switchButton.getParent()).setVisibility(View.GONE);
        switchButton.setOnClickListener(menuListener);


        // The typed-digit display sits inside the keypad board, so it is looked up there.
        LinearLayout keyboard = keypadBoard;
        keypadNumberView = (TextView) keyboard.findViewById(R.id.dong_view_call_incall_audio_showKeyboardNumber);

        ((ImageButton) keyboard.findViewById(R.id.dong_view_number0)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number1)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number2)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number3)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number4)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number5)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number6)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number7)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number8)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_number9)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_star)).setOnClickListener(keypadListener);
        ((ImageButton) keyboard.findViewById(R.id.dong_view_sharp)).setOnClickListener(keypadListener);


        // Both toggle buttons share one listener, and toggleBoard tells them apart by view ID. The
        // listener fields declared at the end of the class are set when the fragment is
        // constructed, so they are not null when these calls run.
        keypadButton.setOnClickListener(toggleListener);
        menuButton.setOnClickListener(toggleListener);



        // Status.
        infoView.setText(getString(R.string.string_call_incall));

        return rootView;
    }


    @Override
    public final void onDestroy()
    {
        super.onDestroy(); // CallFragment.

        // Stop timer.
        if (durationTimer != null)
        {
            // Cancelling the task stops further duration updates once the fragment is destroyed.
            durationTimer.cancel();
        }
    }


    /**
     * AudioToggleListener calls this with the clicked toggle button. The menu button's ID selects
     * the menu branch, and any other view is handled as the keypad button. Example: with the
     * keypad open, a menu click hides the keypad and sets its icon to numpad2, then shows the menu
     * with the options icon and refreshes the mute and speaker icons.
     */
    final void toggleBoard(View view)
    {
        if (view.getId() == R.id.dong_view_call_incall_showMenuboard)
        {
            keypadBoard.setVisibility(View.GONE);
            keypadButton.setImageResource(R.drawable.numpad2);

            // A second click on the menu button closes the menu and puts back the options2 icon.
            if (menuBoard.getVisibility() == View.VISIBLE)
            {
                menuBoard.setVisibility(View.GONE);
                ((ImageButton) view).setImageResource(R.drawable.options2);
            }
            else
            {
                menuBoard.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.options);

                // Fetch menu views.
                LinearLayout menu = menuBoard;
                ImageButton muteButton = (ImageButton) menu.findViewById(R.id.mute);
                ImageButton playerButton = (ImageButton) menu.findViewById(R.id.switch_player);

                // The mute and speaker icons are refreshed each time the menu opens, so they match
                // the current state on every opening.
                updateMicButton(muteButton);
                updateSpeakerButton(playerButton);
            }
        }
        else
        {
            // Opening or closing the keypad always closes the menu first and resets the menu icon.
            menuBoard.setVisibility(View.GONE);
            menuButton.setImageResource(R.drawable.options2);

            if (keypadBoard.getVisibility() == View.VISIBLE)
            {
                keypadBoard.setVisibility(View.GONE);
                ((ImageButton) view).setImageResource(R.drawable.numpad2);
            }
            else
            {
                keypadBoard.setVisibility(View.VISIBLE);
                ((ImageButton) view).setImageResource(R.drawable.numpad);
            }
        }
    }

    /* Toggle Listeners.
     */
    final View.OnClickListener toggleListener = new AudioToggleListener(this);

    /* Keypad Listeners.
     */
    private View.OnClickListener keypadListener = new KeypadListener(this);

    /* CallControl Listeners.
     */
    private View.OnClickListener menuListener = new CallControlListener(this);
}
