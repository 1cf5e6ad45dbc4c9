/*
 * Wraps one ToolObject as an ActionCallback, so that when the action fires, MainActivity opens
 * that tool through openToolNoFace with the item captured at construction.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.tools.ToolObject;

public final class MainCallbackTask implements ActionCallback {
    public final MainActivity mainActivity;
    public final ToolObject item;

    public MainCallbackTask(MainActivity mainActivity, ToolObject item) {
        this.mainActivity = mainActivity;
        this.item = item;
    }

    @Override
    public final void onAction() {
        mainActivity.openToolNoFace(item);
    }
}
