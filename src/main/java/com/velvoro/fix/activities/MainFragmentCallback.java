/*
 * When a reveal animation ends, asks MainActivity to remove the given fragment, using the fragment
 * manager and transaction captured with it.
 */
package com.velvoro.fix.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velvoro.fix.util.AnimUtils;

/**
 * All four values are fixed at construction; nothing is read again when the animation ends.
 */
public final class MainFragmentCallback implements AnimUtils.AnimationCallback {
    public final MainActivity activity;
    public final FragmentManager fm;
    public final FragmentTransaction transaction;
    public final Fragment fragment;

    public MainFragmentCallback(MainActivity activity, FragmentManager fm, FragmentTransaction transaction, Fragment fragment) {
        this.activity = activity;
        this.fm = fm;
        this.transaction = transaction;
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd() {
        activity.removeRevealedFragment(fm, transaction, fragment);
    }
}
