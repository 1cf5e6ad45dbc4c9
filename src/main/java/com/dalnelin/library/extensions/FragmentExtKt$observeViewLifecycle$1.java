/*
 * Lifecycle observer whose a callback takes the LiveData from viewLifecycleOwnerLiveData's T0
 * method and registers a listener on it through i, with lifecycleFragment as owner. Each value the
 * listener receives goes to a function that hands the stored Observer to that value's Lifecycle.
 */
package com.dalnelin.library.extensions;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LifecycleOwner;

import functions.SingleArgFunction;

public final class FragmentExtKt$observeViewLifecycle$1 implements DefaultLifecycleObserver {
    /**
     * All three fields must be set before a runs, and a null viewLifecycleOwnerLiveData throws
     * there.
     */
    Fragment lifecycleFragment;
    Observer fragment;
    Fragment viewLifecycleOwnerLiveData;

    private static final void dispatchToObserver(SingleArgFunction function, Object value) {
        function.invoke(value);
    }

    @Override
    public void a(LifecycleOwner owner) {
        LiveData liveData = this.viewLifecycleOwnerLiveData.T0();
        Fragment observerOwner = this.lifecycleFragment;
        SingleArgFunction callback = new FragmentExtKt$observeViewLifecycle$1$a(this.fragment);
        liveData.i(observerOwner, o -> dispatchToObserver(callback, o));
    }
}
