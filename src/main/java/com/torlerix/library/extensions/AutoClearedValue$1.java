/*
 * Fragment-lifecycle observer linked to an AutoClearedValue through its autoClearedValue field;
 * onCreate begins by calling that value's getFragment.
 */
package com.torlerix.library.extensions;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AutoClearedValue$1 implements DefaultLifecycleObserver {
    AutoClearedValue autoClearedValue;

    @Override
    public void onCreate(LifecycleOwner owner) {
        this.autoClearedValue.getFragment();
        throw null;
    }
}
