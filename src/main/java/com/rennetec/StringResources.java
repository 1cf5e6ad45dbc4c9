/*
 * Holds the consent loading string id as a constant; the private constructor prevents instances.
 */
package com.rennetec;

import com.velvoro.fix.R;

/**
 * The library's strings, which ship among the app's resources.
 */
public final class StringResources {
    public static final int rennetec_consent_loading = R.string.rennetec_consent_loading;

    private StringResources() {
    }
}
