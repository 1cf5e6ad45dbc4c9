/*
 * Delivers a delayed onRelease for a toolbar view. TouchFeedbackHelper.handleTouch posts one of
 * these on ACTION_UP so that the release reaches the listener some time after the press.
 */
package com.velvoro.fix.feature.util;

import com.velvoro.fix.gui.element.EditToolbarController;

public final class ListenerReleaseRunnable implements Runnable {

    /**
     * Instance variables
     */
    public final TouchFeedbackHelper.TouchListener listener;
    public final EditToolbarController view;

    /**
     * Constructor
     */
    public ListenerReleaseRunnable(TouchFeedbackHelper.TouchListener listener, EditToolbarController view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        // A null listener makes the run a no-op, so posting with no listener is harmless.
        if (listener != null) {
            listener.onRelease(view);
        }
    }
}
