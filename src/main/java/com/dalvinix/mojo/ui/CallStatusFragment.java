/*
 * Shows the ringing or dialing screen for a call. onCreateView picks an incoming or outgoing,
 * audio or video status text from callSession's state and media type, shows a cost line taken from
 * the transfer target, and renders the remote name and avatar. The speaker button goes to
 * MuteClickListener and the hang button to CancelClickListener, and both call back into this
 * fragment.
 */
package com.dalvinix.mojo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.Strings;

import java.util.Observable;
import java.util.Observer;

/** Status messages for incoming/outgoing calls.
 *
 *
 */
public final class CallStatusFragment extends CallFragment implements Observer
{
    /* Fields.
     */
    private TextView    infoView;
    /**
     * This view is made visible only when the transfer target is non-empty.
     */
    private TextView    costView;


    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        View rootView = inflater.inflate(R.layout.dong_view_call_trying, container, false);

        // Fetch views.
        infoView = (TextView)rootView.findViewById(R.id.view_call_trying_textView_info);
        TextView remoteView = (TextView)rootView.findViewById(R.id.view_call_trying_textView_remote);
        ImageButton louderButton = (ImageButton)rootView.findViewById(R.id.view_call_trying_imageButton_louder);
        ImageButton hangButton = (ImageButton)rootView.findViewById(R.id.view_call_trying_imageButton_hang);
        ImageView avatarView = (ImageView)rootView.findViewById(R.id.view_call_trying_imageView_avatar);

        costView = (TextView)rootView.findViewById(R.id.tv_cdt);


        // Attach listeners.
        louderButton.setOnClickListener(new MuteClickListener(this));
        hangButton.setOnClickListener(new CancelClickListener(this));


        // Status.
        switch (callSession.getState())
        {
            // Only the INCOMING state uses the incoming texts, and every other state takes the
            // default branch with its outgoing texts. In both branches, media types 1 and 2 select
            // the video text and any other value selects the audio text.
            case INCOMING:
                if (callSession.getMediaType() == 1
                    || callSession.getMediaType() == 2)
                {
                    infoView.setText(getString(R.string.string_call_video_incoming));
                }
                else
                {
                    infoView.setText(getString(R.string.string_call_audio_incoming));
                }
            break;
            default:
                String transTarget = callSession.getTransferTarget();
                if ( !Strings.isEmpty(transTarget) && costView != null) {
                    costView.setVisibility(View.VISIBLE);
                    // Only the part before the first '#' is shown, so "0.05#abc" gives "Cost:
                    // 0.05", and a target with no '#' is shown whole. A target of just "#" splits
                    // into an empty array, so the length check leaves the view visible with its
                    // layout text.
                    String[] array = transTarget.split("#");
                    if (array != null && array.length>0) {
                        costView.setText("Cost: " + array[0]);
                    }
                }

                 if (callSession.getMediaType() == 1
                 || callSession.getMediaType() == 2)
                {
                    infoView.setText(getString(R.string.string_call_video_outgoing));
                }
                else
                {
                    infoView.setText(getString(R.string.string_call_audio_outgoing));
                }

            break;
        }


        // Render views.
        remoteView.setText(remoteName);

        // Check the avatar.
        if (avatar != null)
        {
            avatarView.setImageBitmap(avatar);
        }

        return rootView;
    }

    /**
     * This Observer callback has an empty body, so notifications leave the screen unchanged.
     */
    @Override
    public final void update(Observable observable, Object data)
    {
    }

}
