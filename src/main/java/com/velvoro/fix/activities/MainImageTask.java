/*
 * Turns a TouchImageView reset into a MainActivity call: onReset passes the stored ActionCallback
 * to onZoomReset, so every reset uses the callback chosen at construction.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.listener.ActionCallback;

public final class MainImageTask implements TouchImageView.OnResetListener {
    public final MainActivity mainActivity;
    public final ActionCallback callback;

    public MainImageTask(MainActivity mainActivity, ActionCallback callback) {
        this.mainActivity = mainActivity;
        this.callback = callback;
    }

    @Override
    public final void onReset() {
        mainActivity.onZoomReset(callback);
    }
}
