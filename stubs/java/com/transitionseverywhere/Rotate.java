// Stand-in for the Transitions Everywhere library (not served): animates a view's rotation from
// its value before the change to its value after it.
package com.transitionseverywhere;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class Rotate extends Transition {
    private static final String ROTATION = "rotate:rotation";

    @Override
    public void captureStartValues(TransitionValues values) {
        values.values.put(ROTATION, values.view.getRotation());
    }

    @Override
    public void captureEndValues(TransitionValues values) {
        values.values.put(ROTATION, values.view.getRotation());
    }

    @Override
    public Animator createAnimator(ViewGroup root, TransitionValues start, TransitionValues end) {
        if (start == null || end == null) {
            return null;
        }
        float from = (Float) start.values.get(ROTATION);
        float to = (Float) end.values.get(ROTATION);
        if (from == to) {
            return null;
        }
        View view = end.view;
        view.setRotation(from);
        return ObjectAnimator.ofFloat(view, View.ROTATION, from, to);
    }
}
