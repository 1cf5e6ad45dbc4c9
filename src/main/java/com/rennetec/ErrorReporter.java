/*
 * A static helper that sends a throwable to Timber at error level under the "Rennetec" tag;
 * nothing is logged unless a Timber tree is planted.
 */
package com.rennetec;

import timber.log.Timber;

/**
 * Logs errors the library recovers from, so a failed ad or tag request is never silent.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void logException(Throwable throwable) {
        Timber.tag("Rennetec").e(throwable);
    }
}
