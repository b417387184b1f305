package com.dalvinix.mojo.ui;

import android.view.View;
import android.widget.ImageButton;

final class MuteClickListener implements View.OnClickListener
{
        /* Fields.
         */
        final CallStatusFragment fragment;

        MuteClickListener(CallStatusFragment fragment) { this.fragment = fragment; }

        @Override
        public final void onClick(View view)
        {
            // Bound to the louder (speaker) button: it toggles the loudspeaker, and the icon follows
            // the value toggleSpeaker() returns: true shows the silent icon, and false shows the
            // silent-off icon.
            boolean speakerOn = fragment.toggleSpeaker();
            ImageButton btn = (ImageButton) view;
            if (speakerOn)
            {
                btn.setImageResource(android.R.drawable.ic_lock_silent_mode);
            }
            else
            {
                btn.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            }
        }
    }
