/*
 * Forwards clicks on the video call's keypad and menu toggle buttons to
 * VideoCallFragment.toggleBoard, passing the clicked view so it can tell which button was pressed.
 */
package com.dalvinix.mojo.ui;

import android.view.View;

final class VideoToggleListener implements View.OnClickListener {

        /* Fields.
         */
        final VideoCallFragment fragment;


        VideoToggleListener(VideoCallFragment fragment) {
            this.fragment = fragment;
        }

        /* (non-Javadoc).
         * @see android.view.View.OnClickListener#onClick(android.view.View).
         */
        @Override
        public void onClick(View view) {
            fragment.toggleBoard(view);
        }
    }
