package com.velvoro.fix.ui;

import am.o_2;

import android.app.Activity;
import android.view.LayoutInflater;

import databinding.ActivityAppBinding;

// Inflates the activity's view binding on first access.
public final class ViewBindingInitializer extends o_2 implements zl.a_2 {
    final Activity activity;

    public ViewBindingInitializer(Activity activity) {
        super(0);
        this.activity = activity;
    }

    /**
     * Reads the activity's inflater. The binding is first requested in onCreate, after the
     * activity has a window.
     */
    @Override
    public e1.a_2 invoke() {
        LayoutInflater inflater = activity.getLayoutInflater();
        return ActivityAppBinding.inflate(inflater);
    }
}
