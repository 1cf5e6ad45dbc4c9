/*
 * Runnable posted to the main looper that shows a short toast prefixed with Failure and then
 * dismisses the shared progress dialog.
 */
package com.velvoro.fix.depthmap;

import android.content.Context;
import android.widget.Toast;

import com.velvoro.fix.gui.misc.ProgressDialogHelper;

public final class ShowFailureToast implements Runnable {
    public ShowFailureToast(Context context, String failure) {
        this.context = context;
        this.message = failure;
    }

    @Override
    public final void run() {
        // Example: a message of "timeout" shows "Failure: timeout"; a null message shows "Failure:
        // null".
        Toast.makeText(context, "Failure: " + message, Toast.LENGTH_SHORT).show();
        ProgressDialogHelper.dismissProgress();
    }

    public final Context context;
    public final String message;
}
