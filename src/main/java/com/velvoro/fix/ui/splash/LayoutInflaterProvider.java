/*
 * Builds the splash screen's ActivitySplashBinding with the activity's own layout inflater.
 * SplashActivity runs it once through its lazy binding.
 */
package com.velvoro.fix.ui.splash;

import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.view.LayoutInflater;

import databinding.ActivitySplashBinding;

public final class LayoutInflaterProvider extends Lambda implements kotlin.jvm.functions.Function0 {
    final Activity activity;

    public LayoutInflaterProvider(Activity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final androidx.viewbinding.ViewBinding invoke() {
        // Inflated without a parent, so the caller sets the root as its content view.
        LayoutInflater layoutInflater = this.activity.getLayoutInflater();
        return ActivitySplashBinding.inflate(layoutInflater);
    }
}
