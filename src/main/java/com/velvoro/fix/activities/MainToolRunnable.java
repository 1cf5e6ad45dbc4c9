/*
 * Defers MainActivity.openToolForMenu with the captured menu id, notification flag and tool until
 * the Runnable is run.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.tools.ToolObject;

/**
 * The captured values are final; a changed selection needs a new instance.
 */
public final class MainToolRunnable implements Runnable {
    public final MainActivity activity;
    public final int menuId;
    public final boolean fromNotification;
    public final ToolObject toolObject;

    public MainToolRunnable(MainActivity activity, int menuId, boolean fromNotification, ToolObject toolObject) {
        this.activity = activity;
        this.menuId = menuId;
        this.fromNotification = fromNotification;
        this.toolObject = toolObject;
    }

    @Override
    public final void run() {
        activity.openToolForMenu(menuId, fromNotification, toolObject);
    }
}
