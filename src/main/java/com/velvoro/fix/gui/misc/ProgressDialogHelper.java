/*
 * Tracks one loading dialog in the shared FaceState field. showProgress creates and shows a new
 * dialog unless one is already showing, and dismissProgress closes a showing one, clears the field
 * and returns whether it did so.
 */
package com.velvoro.fix.gui.misc;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.gui.element.LoadingDialog;

public class ProgressDialogHelper {

    public static boolean dismissProgress() {
        if (FaceState.getInstance().progressDialog != null && FaceState.getInstance().progressDialog.isShowing()) {
            FaceState.getInstance().progressDialog.dismiss();
            FaceState.getInstance().progressDialog = null;
            Timber.d("dismissProgress!");
            return true;
        }
        return false;
    }

    public static void showProgress(Context context) {
        if (FaceState.getInstance().progressDialog != null && FaceState.getInstance().progressDialog.isShowing()) {
            return;
        }
        // A dialog that still exists but is no longer showing is replaced with a new one, not
        // reshown.
        FaceState.getInstance().progressDialog = new LoadingDialog(context);
        FaceState.getInstance().progressDialog.show(false);
    }
}
