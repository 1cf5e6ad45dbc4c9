package com.velvoro.fix.gui.listener;

import android.app.Dialog;

import com.velvoro.fix.util.SystemUiUtils;

import l.a.a;

public interface DialogHost {

    Dialog getDialog();

    String getTitle();

    void onMessage(String str);

    /**
     * Does nothing when target is null, and otherwise hides the dialog's system UI.
     */
    default void setImmersiveMode(Dialog target) {
        a.a("setImmersiveMode");
        if (target != null) {
            SystemUiUtils.hideSystemUiDialog(target);
        }
    }
}
