package com.velvoro.fix.ui.splash;

import am.o_2;

import android.app.Activity;
import android.view.LayoutInflater;

import databinding.ActivitySplashBinding;

/**
 * Lazy initializer for the splash binding. It inflates with the activity's inflater and no parent.
 */
public final class LayoutInflaterProvider extends o_2 implements zl.a_2 {
    final Activity activity;

    public LayoutInflaterProvider(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final e1.a_2 invoke() {
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        return ActivitySplashBinding.inflate(layoutInflater);
    }
}
