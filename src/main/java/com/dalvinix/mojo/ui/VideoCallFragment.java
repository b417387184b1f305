/*
 * Builds the in-call screen for a video call. onCreateView inflates the layout, raises the local
 * preview surface above the window, and wires the hang-up, menu, keypad and toggle buttons to
 * listener objects built with this fragment. toggleBoard keeps the keypad and menu boards from
 * being open together and refreshes the mute and speaker icons whenever the menu opens.
 * appendKeypadNumber adds a character to the keypadNumberView display. Unlike the audio screen, it
 * keeps no duration timer and leaves the camera switch button showing.
 */
package com.dalvinix.mojo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvinix.mojo.R;

public final class VideoCallFragment extends CallFragment
{
    /* Fields.
     */

    ImageButton         keypadButton;
    ImageButton         menuButton;

    private LinearLayout keypadBoard;
    private LinearLayout menuBoard;

    /**
     * onCreateView sets this view, so appendKeypadNumber works only after the view has been
     * created.
     */
    TextView            keypadNumberView;

    // Appends a keypad character to the number display.
    static void appendKeypadNumber(VideoCallFragment fragment, char c)
    {
        // The method takes the fragment as a parameter and rebuilds the whole text. Example: a
        // display of "12" plus '5' becomes "125".
        StringBuffer buffer = new StringBuffer(fragment.keypadNumberView.getText().toString()).append(c);
        fragment.keypadNumberView.setText(buffer.toString());
    }

    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        // Inflate layout.
        View rootView = inflater.inflate(R.layout.dong_view_call_incall_video, container, false);


        // For local-preview canvas.
        SurfaceView preview = (SurfaceView) rootView.findViewById(R.id.localview);
        // This places the preview surface on top of its window, so it is drawn over the rest of
        // the layout, including any other surface.
        preview.setZOrderOnTop(true);

        // Hangup button.
        Button hangup = (Button) rootView.findViewById(R.id.dong_view_call_incall_Button_hang);

        // Keypad.
        keypadBoard = (LinearLayout) rootView.findViewById(R.id.dong_keyboard_view);
        // This keypad board keeps its layout-defined visibility, whereas the audio screen hides
        // its board explicitly.
        keypadButton = (ImageButton) rootView.findViewById(R.id.dong_view_call_incall_showKeyboard);

        // Set up the menu keys.
        menuBoard = (LinearLayout) rootView.findViewById(R.id.dong_menuboard_view);
        menuButton = (ImageButton) rootView.findViewById(R.id.dong_view_call_incall_showMenuboard);

        // All four menu buttons, including camera switching, share the menu listener, which
        // receives the clicked view.
        LinearLayout menu = menuBoard;
        ((ImageButton) menu.findViewById(R.id.mute)).setOnClickListener(menuListener);
        ((ImageButton) menu.findViewById(R.id.hold)).setOnClickListener(menuListener);
        ((ImageButton) menu.findViewById(R.id.switch_player)).setOnClickListener(menuListener);
        ((ImageButton) menu.findViewById(R.id.switch_camera)).setOnClickListener(menuListener);

        // Keyboard view.
        LinearLayout keyboard = keypadBoard;
        // The display lives inside the keypad board, so it is looked up there.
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

        // Both toggle buttons share one listener. The listener fields below are set when the
        // fragment is constructed, so they are not null by the time onCreateView runs.
        keypadButton.setOnClickListener(toggleListener);
        menuButton.setOnClickListener(toggleListener);

        // Hangup.
        hangup.setOnClickListener(new PanelClickListener(this));

        return rootView;
    }

    /* Toggle Listeners.
     */
    final View.OnClickListener toggleListener = new VideoToggleListener(this);

    /* Keypad Listeners.
     */
    private View.OnClickListener keypadListener = new DialpadKeyListener(this);

    /* CallControl Listeners.
     */
    private View.OnClickListener menuListener = new CallControlListener2(this);


    /**
     * VideoToggleListener calls this with the clicked toggle button. The menu button's ID selects
     * the menu branch, and any other view is handled as the keypad button. Example: with the menu
     * open, a keypad click hides the menu and resets its icon to options2, then shows the keypad
     * with the numpad icon.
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
}
