package com.velvoro.fix.gui.element.simplecropview.animation;

/**
 * The thin interface for all animators.
 */
public interface SimpleValueAnimator {

    /**
     * Registers a listener that receives the started, updated and finished callbacks.
     */
    void addAnimatorListener(SimpleValueAnimatorListener listener);

    /**
     * Duration is in milliseconds.
     */
    void startAnimation(long durationMs);

    void cancelAnimation();

    boolean isAnimationStarted();
}
