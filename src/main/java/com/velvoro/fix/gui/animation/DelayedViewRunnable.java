/*
 * Lets a delayed post hand a view back to a TapScheduler: when run, it calls runDelayed on the
 * stored scheduler with the stored view.
 */
package com.velvoro.fix.gui.animation;

import android.view.View;

public final class DelayedViewRunnable implements Runnable {
    public final SwipeGestureSimulation.TapScheduler listener;
    public final View view;

    public DelayedViewRunnable(SwipeGestureSimulation.TapScheduler listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    public final void run() {
        listener.runDelayed(view);
    }
}
