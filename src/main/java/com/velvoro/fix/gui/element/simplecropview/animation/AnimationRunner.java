/*
 * Runs a timed animation that can be cancelled and reports to one callback.
 */
package com.velvoro.fix.gui.element.simplecropview.animation;

public interface AnimationRunner {
    void cancel();

    void setListener(AnimationCallback animationCallback);

    void start(long duration);
}
