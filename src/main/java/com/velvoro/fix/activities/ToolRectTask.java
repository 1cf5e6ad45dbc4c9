/*
 * Runnable that applies a stored Rect through ToolActivity.applyCropRectFor; the Rect is held by
 * reference, not copied.
 */
package com.velvoro.fix.activities;

import android.graphics.Rect;

public final class ToolRectTask implements Runnable {
    public final ToolActivity toolActivity;
    public final Rect rect;

    public ToolRectTask(ToolActivity toolActivity, Rect rect) {
        this.toolActivity = toolActivity;
        this.rect = rect;
    }

    @Override
    public final void run() {
        toolActivity.applyCropRectFor(rect);
    }
}
