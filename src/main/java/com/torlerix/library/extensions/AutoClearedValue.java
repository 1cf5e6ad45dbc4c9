/*
 * Holds a value of type T that the view-lifecycle destroy observer resets to null through
 * access$setValue$p.
 */
package com.torlerix.library.extensions;

import androidx.fragment.app.Fragment;

public final class AutoClearedValue<T> {
    private T value;

    public final Fragment getFragment() {
        throw null;
    }

    public static final void access$setValue$p(AutoClearedValue $this, Object object) {
        $this.value = object;
    }
}
