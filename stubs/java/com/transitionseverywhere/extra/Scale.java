// Stand-in for the Transitions Everywhere library (not served): views that appear grow from the
// given scale to full size, and views that disappear shrink to it.
package com.transitionseverywhere.extra;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

public class Scale extends Visibility {
    private final float disappearedScale;

    public Scale() {
        this(0f);
    }

    public Scale(float disappearedScale) {
        this.disappearedScale = disappearedScale;
    }

    private Animator scale(View view, float from, float to) {
        view.setScaleX(from);
        view.setScaleY(from);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
        return set;
    }

    @Override
    public Animator onAppear(ViewGroup root, View view, TransitionValues start, TransitionValues end) {
        return scale(view, disappearedScale, 1f);
    }

    @Override
    public Animator onDisappear(ViewGroup root, View view, TransitionValues start, TransitionValues end) {
        return scale(view, 1f, disappearedScale);
    }
}
