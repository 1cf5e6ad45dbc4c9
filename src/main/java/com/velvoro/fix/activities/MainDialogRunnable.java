/*
 * Packs a tool, a dialog builder and a forceShow flag so that MainActivity.waitAndRunTool can run
 * later as a Runnable. All three values are final and set once in the constructor, so run always
 * forwards the values captured at creation.
 */
package com.velvoro.fix.activities;

import androidx.appcompat.app.AlertDialog;

import com.velvoro.fix.tools.ToolObject;

public final class MainDialogRunnable implements Runnable {
    public final MainActivity activity;
    public final ToolObject purchase;
    public final AlertDialog.Builder dialogBuilder;
    public final boolean forceShow;

    public MainDialogRunnable(MainActivity activity, ToolObject purchase, AlertDialog.Builder dialogBuilder, boolean forceShow) {
        this.activity = activity;
        this.purchase = purchase;
        this.dialogBuilder = dialogBuilder;
        this.forceShow = forceShow;
    }

    @Override
    public final void run() {
        this.activity.waitAndRunTool(this.purchase, this.dialogBuilder, this.forceShow);
    }
}
