/*
 * Dialog click listener holding an AccountSetActivity; onClick has an empty body, so presses do
 * nothing here.
 */
package com.dalvinix.mojo.ui;

import android.content.DialogInterface;

final class NetworkPromptListener implements DialogInterface.OnClickListener {
  final AccountSetActivity activity;


  NetworkPromptListener(AccountSetActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
  }
}
