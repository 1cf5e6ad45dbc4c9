/*
 * Holds a list position for a deferred click: when run, it passes the stored position and the same
 * handler on to the list's performClickAt.
 */
package com.velvoro.fix.gui.element;

import android.os.Handler;

/**
 * Clicks the item at the position once the list has laid it out.
 */
public final class ScrollClickRunnable implements Runnable {
    public final HorizontalRecyclerView recyclerView;
    public final int position;
    public final Handler handler;

    public ScrollClickRunnable(HorizontalRecyclerView recyclerView, int position, Handler handler) {
        this.recyclerView = recyclerView;
        this.position = position;
        this.handler = handler;
    }

    @Override
    public final void run() {
        recyclerView.performClickAt(position, handler);
    }
}
