/*
 * Runnable that shows the stored message as a short platform toast on the stored activity. It is
 * built for runOnUiThread, so the toast is created on the UI thread.
 */
package com.velvoro.fix.gui.element.b1;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

    public final Activity activity;
    public final String   message;

    public ToastRunnable(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

}
