/*
 * Defers a call to MainActivity.openToolAnimated, passing the enabled flag and tool captured at
 * construction, so the call can be posted as a Runnable.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.tools.ToolObject;

public final class MainPurchaseRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean enabled;
    public final ToolObject purchase;

    public MainPurchaseRunnable(MainActivity activity, boolean enabled, ToolObject purchase) {
        this.activity = activity;
        this.enabled = enabled;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        this.activity.openToolAnimated(this.enabled, this.purchase);
    }
}
