package com.dalvinix.mojo.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;
import com.dalvinix.mojo.util.SafeTimer;

import java.util.Date;

/** Displays status information.
 *
 *
 */
public final class CallTryingFragment extends CallFragment
{

    /* Fields.
     */
    private SafeTimer   timer;
    private String      statusText;

    private TextView    infoView;


    @Override
    public final void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);


        timer = new SafeTimer();
        // Finishes the activity one second after this fragment is created, whether or not its view
        // was ever shown.
        timer.schedule(new FinishTimerTask(this), new Date(new Date().getTime() + 1000L));


        // Get work information from fragment arguments.
        Bundle args = getArguments();
        if (args != null)
        {
            // STATUS may be absent. onCreateView then falls back to the terminated text.
            statusText = args.getString("STATUS");
        }

        // Reset audio state.
        if (telephony.isMuted()) toggleMute();
        // Switches the speaker off only while isSpeakerOn() is true; the result is ignored.
        if (isSpeakerOn()) toggleSpeaker();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        View rootView = inflater.inflate(R.layout.dong_view_call_trying, container, false);

        // Fetch views.
        infoView = (TextView)rootView.findViewById(R.id.view_call_trying_textView_info);
        TextView remoteView = (TextView)rootView.findViewById(R.id.view_call_trying_textView_remote);
        ImageView avatarView = (ImageView)rootView.findViewById(R.id.view_call_trying_imageView_avatar);
        // The louder and hang buttons are hidden with their labels (their parent cells), since the
        // activity closes on its own after one second.
        ((View) rootView.findViewById(R.id.view_call_trying_imageButton_louder).getParent()).setVisibility(View.GONE);
        ((View) rootView.findViewById(R.id.view_call_trying_imageButton_hang).getParent()).setVisibility(View.GONE);

        rootView.setBackgroundResource(R.drawable.grad_bkg_termwait);

        // Render views.
        remoteView.setText(remoteName);

        // Check the avatar.
        if (avatar != null)
        {
            avatarView.setImageBitmap(avatar);
        }


        // Status.
        infoView.setText(statusText != null ? statusText : getString(R.string.string_call_terminated));

        return rootView;
    }
}
