/*
 * Builds and shows an AlertDialog whose view is the custom_dialog layout, filled with the app
 * icon, the title and the message. A null title is shown as an empty string. A positive button is
 * added only when both a listener and a button title are given; otherwise the dialog has no
 * buttons.
 */
package com.dalvinix.mojo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvinix.mojo.R;

/**
 * Single build point of a dialog with icon, title and message.
 */
public final class CustomDialog {
    /**
     * @param context
     *            Application context.
     * @param title
     *            Dialog title.
     * @param msg
     *            Message body.
     */
    public static void show(final Context context, final String title, final String msg, String btnTitle, DialogInterface.OnClickListener onClickListener) {
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because AlertDialog.Builder.setView takes over the view.
        final View customDialogView = inflater.inflate(R.layout.custom_dialog, null);

        final ImageView icon = (ImageView)customDialogView.findViewById(R.id.custom_dialog_imageView_icon);
        icon.setImageResource(R.drawable.icon);

        final TextView titleView = (TextView)customDialogView.findViewById(R.id.custom_dialog_textView_title);
        titleView.setText(title == null ? "" : title);

        final TextView msgView = (TextView)customDialogView.findViewById(R.id.custom_dialog_textView_msg);
        msgView.setText(msg);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setView(customDialogView);
        if(onClickListener!=null) {
        	if(btnTitle!=null) {
        		dialog.setPositiveButton(btnTitle, onClickListener);
        	}
        }
        // The dialog is created and shown at once, so the call must come from the UI thread.
        dialog.create().show();
    }
}
