/*
 * Captures a MainActivity, an animation callback and a view, so that onAnimatedActionReady can be
 * passed along and called later as a plain Runnable.
 */
package com.velvoro.fix.activities;

import android.view.View;
import com.velvoro.fix.util.AnimUtils;

/**
 * Holds no logic of its own: run forwards the three captured values unchanged.
 */
public final class MainAnimatedRunnable implements Runnable {
    public final MainActivity activity;
    public final AnimUtils.AnimationCallback callback;
    public final View view;

    public MainAnimatedRunnable(MainActivity activity, AnimUtils.AnimationCallback callback, View view) {
        this.activity = activity;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public final void run() {
        activity.onAnimatedActionReady(callback, view);
    }
}
