/*
 * When its SimpleCallback completes, asks MainActivity to retry the captured tool, keeping whether
 * it was opened from a notification.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.listener.SimpleCallback;
import com.velvoro.fix.tools.ToolObject;

/**
 * onDone forwards to retryTool and does nothing else.
 */
public final class MainReapplyToolCallback implements SimpleCallback {
    public final MainActivity activity;
    public final ToolObject toolObject;
    public final boolean fromNotification;

    public MainReapplyToolCallback(MainActivity activity, ToolObject toolObject, boolean fromNotification) {
        this.activity = activity;
        this.toolObject = toolObject;
        this.fromNotification = fromNotification;
    }

    @Override
    public final void onDone() {
        activity.retryTool(toolObject, fromNotification);
    }
}
