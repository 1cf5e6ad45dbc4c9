/*
 * Lifecycle observer whose onCreate always throws, because throwing null raises a
 * NullPointerException in Java.
 */
package com.dalnelin.library.extensions;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AutoClearedValue$1 implements DefaultLifecycleObserver {

    @Override
    public void onCreate(LifecycleOwner owner) {
        throw null;
    }
}
