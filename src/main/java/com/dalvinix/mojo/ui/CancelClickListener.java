package com.dalvinix.mojo.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
        /* Fields.
         */
        final CallStatusFragment fragment;

        CancelClickListener(CallStatusFragment fragment) { this.fragment = fragment; }

        /**
         * Same action as the audio hang-up button: it hangs up the call and ignores the result.
         */
        @Override
        public final void onClick(View view) { fragment.hangUp(); }
    }
