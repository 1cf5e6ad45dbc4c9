/*
 * Attaches a lifecycle observer to every view lifecycle of a fragment. Once the fragment reaches
 * onCreate, it observes the view-lifecycle-owner LiveData, scoped to the fragment, and adds the
 * observer to each new view lifecycle.
 */
package com.torlerix.library.extensions;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public final class FragmentExtKt {
    public static final void observeViewLifecycle(Fragment $this$observeViewLifecycle, LifecycleObserver lifecycleObserver) {
        $this$observeViewLifecycle.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(LifecycleOwner owner) {
                $this$observeViewLifecycle.getViewLifecycleOwnerLiveData().observe($this$observeViewLifecycle, new Observer<LifecycleOwner>() {
                    @Override
                    public final void onChanged(LifecycleOwner it) {
                        Lifecycle lifecycle;
                        // Null owners, published when the view is destroyed, are skipped, and each
                        // recreated view gets the observer added again.
                        if (it != null && (lifecycle = it.getLifecycle()) != null) {
                            lifecycle.addObserver(lifecycleObserver);
                        }
                    }
                });
            }
        });
    }
}
