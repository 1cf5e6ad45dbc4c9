/*
 * Holds an activity and a recycler so that setupTabs can run later as a plain Runnable, for
 * example when posted to a handler or a view.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.element.HorizontalRecyclerView;

public final class FaceSelectRecyclerRunnable implements Runnable {
    public final FaceSelectActivity activity;
    public final HorizontalRecyclerView recycler;

    public FaceSelectRecyclerRunnable(FaceSelectActivity activity, HorizontalRecyclerView recycler) {
        this.activity = activity;
        this.recycler = recycler;
    }

    @Override
    public final void run() {
        this.activity.setupTabs(this.recycler);
    }
}
