/*
 * Base ViewModel that Hilt constructs and then field-injects with the application Context, which
 * getAppContext exposes.
 */
package com.velvoro.fix.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

@HiltViewModel
public class BaseViewModel extends ViewModel {
    /**
     * Field injection sets this after the empty constructor runs, so it is still null inside the
     * constructor. Holding the application context, which outlives activities, is why the lint
     * leak warning is suppressed.
     */
    @Inject @ApplicationContext
    public @SuppressLint({"StaticFieldLeak"}) Context appContext;

    @Inject
    public BaseViewModel() {}

    public final Context getAppContext() {
        return appContext;
    }
}
