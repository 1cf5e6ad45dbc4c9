/*
 * Watches a fragment's view-lifecycle owner and, for each non-null owner, attaches an observer
 * that clears the linked AutoClearedValue when that view lifecycle is destroyed.
 */
package com.torlerix.library.extensions;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

final class AutoClearedValue$1$ViewObserver<T> implements Observer<LifecycleOwner> {
    AutoClearedValue$1 fragmentObserver;

    @Override
    public void onChanged(LifecycleOwner owner) {
        // Null owners, emitted while no view exists, are skipped.
        if (owner != null) {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle != null) {
                AutoClearedValue$1$onCreate$1$1 destroyObserver = new AutoClearedValue$1$onCreate$1$1();
                destroyObserver.viewObserver = this;
                lifecycle.addObserver(destroyObserver);
            }
        }
    }
}
