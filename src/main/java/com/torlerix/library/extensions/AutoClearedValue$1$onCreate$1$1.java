/*
 * On view destruction, follows viewObserver and then fragmentObserver to its AutoClearedValue and
 * sets its value to null; both links must be set before the event arrives.
 */
package com.torlerix.library.extensions;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AutoClearedValue$1$onCreate$1$1 implements DefaultLifecycleObserver {
    AutoClearedValue$1$ViewObserver viewObserver;

    @Override
    public void onDestroy(LifecycleOwner owner) {
        AutoClearedValue.access$setValue$p(this.viewObserver.fragmentObserver.autoClearedValue, null);
    }
}
