/*
 * Binds an animation callback and a view into an ActionCallback, so that firing the action later
 * makes MainActivity call animateAndRunAction with exactly the pair captured at construction.
 */
package com.velvoro.fix.activities;

import android.view.View;

import com.velvoro.fix.gui.listener.ActionCallback;
import com.velvoro.fix.util.AnimUtils;

public final class MainClickTask implements ActionCallback {
    public final MainActivity mainActivity;
    public final AnimUtils.AnimationCallback sheet;
    public final View view;

    public MainClickTask(MainActivity mainActivity, AnimUtils.AnimationCallback sheet, View view) {
        this.mainActivity = mainActivity;
        this.sheet = sheet;
        this.view = view;
    }

    @Override
    public final void onAction() {
        mainActivity.animateAndRunAction(sheet, view);
    }
}
