package com.velvoro.fix.gui.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Custom dialog builder
 */
public class DialogFactory {

  /**
   * Creates and displays progress dialog
   * @param text text to display in dialog
   * @return newly created ProgressDialog instance
   */
  public static ProgressDialog progress(Context context, String text, DialogInterface.OnCancelListener cancelListener) {
    // Already shown on return. The back button cancels it, and the listener, when given, runs on
    // that cancel.
    ProgressDialog d = new ProgressDialog(context);
    d.setMessage(text);
    d.setCancelable(true);
    if (cancelListener != null) {
      d.setOnCancelListener(cancelListener);
    }

    d.show();
    return d;
  }

}
