/*
 * Shows a short toast of the stored message in the stored activity when run; HairColorFragment
 * passes it to runOnUiThread so the toast appears on the UI thread.
 */
package com.velvoro.fix.haircolor.tasks;

import android.app.Activity;
import android.widget.Toast;

public final class ToastTask implements Runnable {
    public final Activity activity;
    public final String message;

    public ToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // The literal 0 is the value of Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, this.message, 0).show();
    }
}
