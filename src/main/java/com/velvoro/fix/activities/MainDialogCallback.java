/*
 * Adapts the ActionCallback interface to MainActivity: when the action fires, the captured dialog
 * is handed to onConsentAction.
 */
package com.velvoro.fix.activities;

import android.app.Dialog;

import com.velvoro.fix.gui.listener.ActionCallback;

public final class MainDialogCallback implements ActionCallback {
    public final MainActivity activity;
    public final Dialog dialog;

    public MainDialogCallback(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onAction() {
        this.activity.onConsentAction(this.dialog);
    }
}
