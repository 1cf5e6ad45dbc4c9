/*
 * Static helpers that show and hide views with short animations. fadeIn and fadeOut go through
 * animateAlpha, which blocks clicks while a view-level AlphaAnimation plays, and they set
 * visibility and clickability at the start or end. The other two helpers hand the view to
 * AnimUtils with a preset, a duration and an interpolator.
 */
package com.velvoro.fix.gui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.velvoro.fix.util.AnimUtils;

public class ViewAnimations {
    /**
     * The Animation changes only how the view is drawn, not its alpha property, so the listener
     * has to set visibility.
     */
    public static void animateAlpha(final View view, int duration, float alphaFrom, float alphaTo, final Animation.AnimationListener animAdapter) {
        view.setClickable(false);
        AlphaAnimation anim = new AlphaAnimation(alphaFrom, alphaTo);
        anim.setDuration(duration);
        anim.setAnimationListener(animAdapter);
        view.startAnimation(anim);
    }

    public static void fadeIn(final View view, int duration) {
        // Acts only on hidden views, so a view that is already visible is left as it is; the view
        // stays unclickable until the fade ends.
        if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
            view.setClickable(true);
            animateAlpha(view, duration, 0, 1, new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                    view.setClickable(true);
                }

                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    public static void fadeOut(final View view) {
        fadeOut(view, 200);
    }

    public static void fadeOut(final View view, int duration) {
        // Only a visible view fades; at the end it becomes GONE, so it no longer takes up layout
        // space.
        if (view.getVisibility() == View.VISIBLE) {
            animateAlpha(view, duration, 1, 0, new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}

                public void onAnimationEnd(Animation animation) {
                    view.setClickable(false);
                    view.setVisibility(View.GONE);
                }

                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    public static void overshootIn(View view) {
        AnimUtils util = new AnimUtils(view, 11);
        util.setDuration(300);
        util.setInterpolator(new OvershootInterpolator());
        util.setFillAfter(true);
        util.start();
    }

    public static void anticipateIn(View view) {
        AnimUtils util = new AnimUtils(view, 12);
        util.setDuration(200);
        util.setInterpolator(new AnticipateInterpolator());
        util.setFillAfter(true);
        util.start();
    }
}
