/*
 * Animation-end adapter that hands its stored view and inner callback to
 * BaseMenuFragment.handleDelayFinished once the animation it listens to ends.
 */
package com.velvoro.fix.gui.fragment;

import android.view.View;

import com.velvoro.fix.util.AnimUtils;

public final class ViewDelayCallback implements com.velvoro.fix.util.AnimUtils.AnimationCallback {
    public final AnimUtils.AnimationCallback callback;
    public final View view;

    public ViewDelayCallback(View view, AnimUtils.AnimationCallback animationCallback) {
        this.view = view;
        this.callback = animationCallback;
    }

    @Override
    public final void onAnimationEnd() {
        BaseMenuFragment.handleDelayFinished(this.view, this.callback);
    }
}
