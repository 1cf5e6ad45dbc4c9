/*
 * When an animation ends, tells MainActivity to remove the bottom fragment it revealed, using the
 * fragment manager and transaction captured at construction.
 */
package com.velvoro.fix.activities;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velvoro.fix.util.AnimUtils;

/**
 * The transaction is captured ahead of time and used only when the animation reports its end.
 */
public final class MainBackTask implements AnimUtils.AnimationCallback {
    public final MainActivity activity;
    public final FragmentManager fm;
    public final FragmentTransaction transaction;

    public MainBackTask(MainActivity activity, FragmentManager fm, FragmentTransaction transaction) {
        this.activity = activity;
        this.fm = fm;
        this.transaction = transaction;
    }

    @Override
    public final void onAnimationEnd() {
        activity.removeRevealedBottomFragment(fm, transaction);
    }
}
