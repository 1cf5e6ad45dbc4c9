/*
 * Supplies the inflation step that AppActivity's lazy binding runs once; each invoke inflates a
 * fresh ActivityAppBinding from the given activity's LayoutInflater.
 */
package com.velvoro.fix.ui;

import kotlin.jvm.internal.Lambda;

import android.app.Activity;
import android.view.LayoutInflater;

import databinding.ActivityAppBinding;

// Inflates the activity's view binding on first access.
public final class ViewBindingInitializer extends Lambda implements kotlin.jvm.functions.Function0 {
    final Activity activity;

    public ViewBindingInitializer(Activity activity) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.activity = activity;
    }

    @Override
    public androidx.viewbinding.ViewBinding invoke() {
        LayoutInflater inflater = activity.getLayoutInflater();
        return ActivityAppBinding.inflate(inflater);
    }
}
