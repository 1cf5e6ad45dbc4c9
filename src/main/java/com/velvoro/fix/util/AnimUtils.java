/*
 * Collects view animations for the editor's panels and labels. Static helpers slide views along Y
 * with ViewPropertyAnimator or play XML animations in sequence. The instance form fades or scales
 * one view, with an optional duration, interpolator, fill-after and end action that must be set
 * before start, which reads them once. The static slides use ANIMATION_DURATION and take the
 * view's current height as the distance.
 */
package com.velvoro.fix.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

/**
 * The editor's view animations: panels slide in from and out to the bottom, labels pop in and out.
 */
public final class AnimUtils {
    public static final long ANIMATION_DURATION = 300L;
    public static final long DELAY_MILLIS = 300L;
    public static final long INTERFACE_SHOW_SPEED = 300L;
    public static final long SHORT_DELAY = 150L;

    /** animateWithInterpolator's mode that shows the view. */
    public static final int MODE_IN = 11;
    /** animateWithInterpolator's mode that hides the view. */
    public static final int MODE_OUT = 12;

    public interface AnimationCallback {
        void onAnimationEnd();
    }

    /** The instance animation's mode that fades the view in. */
    public static final int FADE_IN = 8;

    private View view;
    private int mode;
    /**
     * Used unless setDuration is called before start.
     */
    private long duration = ANIMATION_DURATION;
    private Interpolator interpolator;
    private boolean fillAfter = true;
    private Runnable endAction;

    private AnimUtils() {
    }

    /**
     * One animation of the view: FADE_IN fades it in, MODE_IN scales it in, MODE_OUT scales it
     * out. Without fill-after the view gets its full size and opacity back at the end.
     */
    public AnimUtils(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setFillAfter(boolean fillAfter) {
        this.fillAfter = fillAfter;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    public void start() {
        // Only MODE_OUT animates toward 0; FADE_IN, MODE_IN and any other mode end at full opacity
        // and scale.
        float target = mode == MODE_OUT ? 0f : 1f;
        if (mode == FADE_IN) {
            // Visibility is not touched here, so the view must already be visible for a fade-in to
            // show.
            view.setAlpha(0f);
        } else if (mode == MODE_IN) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(0f);
            view.setScaleY(0f);
        }
        android.view.ViewPropertyAnimator animator = view.animate().alpha(target).setDuration(duration);
        // FADE_IN changes alpha only; every other mode also scales, which for MODE_OUT shrinks the
        // view to nothing.
        if (mode != FADE_IN) {
            animator.scaleX(target).scaleY(target);
        }
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.withEndAction(() -> {
            // Without fill-after the view snaps back to full opacity and scale at the end, so
            // after MODE_OUT it shows again unless the end action hides it.
            if (!fillAfter) {
                view.setAlpha(1f);
                view.setScaleX(1f);
                view.setScaleY(1f);
            }
            if (endAction != null) {
                endAction.run();
            }
        }).start();
    }

    public static void animateIn(View view) {
        view.setAlpha(0f);
        // Before layout the height is 0, so the view starts 200 px lower instead; otherwise it
        // starts one full height down.
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : 200f);
        // setListener(null) clears any listener still set on the view's animator, such as
        // animateOut's, so it does not fire for this animation.
        view.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).setListener(null).start();
    }

    public static void animateOut(View view, AnimationCallback callback) {
        view.animate().alpha(0f).translationY(view.getHeight()).setDuration(ANIMATION_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view's animator is reused by later animate() calls, so its listener
                        // is cleared first; alpha and translation are then reset, leaving the view
                        // in place and visible, so the callback must hide or remove it.
                        view.animate().setListener(null);
                        view.setAlpha(1f);
                        view.setTranslationY(0f);
                        callback.onAnimationEnd();
                    }
                }).start();
    }

    /**
     * Slides the view down out of sight, then runs the action.
     */
    public static void animateThen(View view, Runnable action) {
        // Alpha and position are left as they end, so the view stays shifted down until slideIn or
        // showWithAnimation brings it back.
        view.animate().translationY(view.getHeight()).setDuration(ANIMATION_DURATION).withEndAction(action).start();
    }

    public static void slideIn(View view) {
        view.setVisibility(View.VISIBLE);
        // Only translation is animated and alpha is left as it is, so after hideWithAnimation the
        // view returns still transparent.
        view.animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
    }

    public static TranslateAnimation createTranslateAnimation(View view) {
        // Moves from the current position down by one height; fillAfter keeps the end position
        // drawn, while the view's layout position, and so its touch area, stays where it was.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, view.getHeight());
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    public static void showWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Restores both the alpha and the translation that hideWithAnimation changes.
        view.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).start();
    }

    public static void hideWithAnimation(View view) {
        // Visibility is left unchanged, so the hidden view still takes layout space and still
        // receives touches where it now sits.
        view.animate().alpha(0f).translationY(view.getHeight()).setDuration(ANIMATION_DURATION).start();
    }

    /**
     * MODE_IN scales and fades the view in, MODE_OUT out, with the given interpolator.
     */
    public static void animateWithInterpolator(View view, int mode, Interpolator interpolator) {
        // Any mode other than MODE_IN animates to 0, and MODE_OUT leaves the view VISIBLE at zero
        // scale and alpha.
        float target = mode == MODE_IN ? 1f : 0f;
        if (mode == MODE_IN) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(0f);
            view.setScaleY(0f);
        }
        view.animate().scaleX(target).scaleY(target).alpha(target).setInterpolator(interpolator)
                .setDuration(ANIMATION_DURATION).start();
    }

    /**
     * Plays the first animation resource, then the second one, on the view.
     */
    public static void playScaleAnimation(Context context, View view, int firstAnimRes, int secondAnimRes) {
        Animation first = AnimationUtils.loadAnimation(context, firstAnimRes);
        Animation second = AnimationUtils.loadAnimation(context, secondAnimRes);
        first.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second animation starts from the first one's end callback, so the two run
                // back to back rather than at once.
                view.startAnimation(second);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(first);
    }
}
