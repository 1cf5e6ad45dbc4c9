/*
 * Callbacks an animator fires when it starts, on each scaled update, and when it finishes.
 */
package com.velvoro.fix.gui.element.simplecropview.animation;

/**
 * The generic animator listener.
 *
 */
public interface SimpleValueAnimatorListener {
    void onAnimationStarted();
    void onAnimationUpdated(float scale);
    void onAnimationFinished();
}
