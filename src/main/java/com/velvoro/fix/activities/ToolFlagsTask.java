/*
 * Runnable that passes its stored boolean array to ToolActivity.onMagicFilters; the array is held
 * by reference, so later changes show when run executes.
 */
package com.velvoro.fix.activities;

public final class ToolFlagsTask implements Runnable {
    public final ToolActivity toolActivity;
    public final boolean[] flags;

    public ToolFlagsTask(ToolActivity toolActivity, boolean[] flags) {
        this.toolActivity = toolActivity;
        this.flags = flags;
    }

    @Override
    public final void run() {
        toolActivity.onMagicFilters(flags);
    }
}
