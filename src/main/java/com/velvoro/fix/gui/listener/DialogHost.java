/*
 * Lets an object expose its Dialog, a title and a message sink; the default setImmersiveMode hides
 * system UI on the given dialog and does nothing for null.
 */
package com.velvoro.fix.gui.listener;

import timber.log.Timber;
import android.app.Dialog;

import com.velvoro.fix.util.SystemUiUtils;


public interface DialogHost {

    Dialog getDialog();

    String getTitle();

    void onMessage(String str);

    default void setImmersiveMode(Dialog target) {
        Timber.d("setImmersiveMode");
        if (target != null) {
            SystemUiUtils.hideSystemUiDialog(target);
        }
    }
}
