/*
 * Sends a caught exception to two places in turn: it logs it through Timber at error level, then
 * records it as a non-fatal report with Firebase Crashlytics. Callers reach it through the static
 * companion instance.
 */
package com.velvoro.fix.errors;

import timber.log.Timber;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CrashReporter {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public void recordException(Exception exc) {
            Timber.e(exc);
            FirebaseCrashlytics.getInstance().recordException(exc);
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
