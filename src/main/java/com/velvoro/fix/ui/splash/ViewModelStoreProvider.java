package com.velvoro.fix.ui.splash;

import am.o_2;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

/**
 * Gives ViewModelLazy the activity's store, so the view model is kept as long as that store is.
 */
public final class ViewModelStoreProvider extends o_2<ViewModelStore> implements zl.a_2<ViewModelStore> {
    final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        return viewModelStore;
    }
}
