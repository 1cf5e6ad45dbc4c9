/*
 * Adapts a ValueAnimator running from 0 to 1 into the AnimationRunner contract. The runner
 * registers itself as both the lifecycle and the update listener of its animator. It then forwards
 * animation start, each frame's animated fraction, and animation end or cancel to a single
 * AnimationCallback.
 */
package com.velvoro.fix.gui.element.simplecropview.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

@TargetApi(14)
public class ValueAnimationRunner implements AnimationRunner, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator;
    /**
     * Starts as a no-op callback, so events that arrive before setListener reach nothing rather
     * than a null reference.
     */
    private AnimationCallback listener = new AnimationCallback() {
        @Override
        public void onEnd() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(float fraction) {
        }
    };

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public ValueAnimationRunner(Interpolator interpolator) {
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setInterpolator(interpolator);
    }

    @Override
    public void cancel() {
        this.animator.cancel();
    }

    @Override
    public void setListener(AnimationCallback animationCallback) {
        // A null argument is ignored and the previous callback stays in place.
        if (animationCallback != null) {
            this.listener = animationCallback;
        }
    }

    @Override
    public void start(long duration) {
        // A negative duration falls back to 150 ms, while zero is kept: start(-5) runs 150 ms, and
        // start(0) runs with no duration.
        if (duration >= 0) {
            this.animator.setDuration(duration);
        } else {
            this.animator.setDuration(150);
        }
        this.animator.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.listener.onEnd();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.listener.onEnd();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.listener.onStart();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.listener.onProgress(valueAnimator.getAnimatedFraction());
    }
}
