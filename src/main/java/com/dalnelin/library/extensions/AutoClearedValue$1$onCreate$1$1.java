/*
 * Lifecycle observer whose one callback, e, calls ClearedValueAccess.setValue with null for both
 * arguments and ignores the owner it receives.
 */
package com.dalnelin.library.extensions;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import autoclear.ClearedValueAccess;

public final class AutoClearedValue$1$onCreate$1$1 implements DefaultLifecycleObserver {

    @Override
    public void e(LifecycleOwner owner) {
        ClearedValueAccess.setValue(null, null);
    }
}
