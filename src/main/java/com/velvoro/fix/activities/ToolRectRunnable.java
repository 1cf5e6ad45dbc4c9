/*
 * Holds a Rect so that ToolActivity.onCropRect can run later with it as a posted Runnable.
 */
package com.velvoro.fix.activities;

import android.graphics.Rect;

public final class ToolRectRunnable implements Runnable {
    public final ToolActivity activity;
    public final Rect rect;

    public ToolRectRunnable(ToolActivity activity, Rect rect) {
        this.activity = activity;
        this.rect = rect;
    }

    @Override
    public final void run() {
        this.activity.onCropRect(this.rect);
    }
}
