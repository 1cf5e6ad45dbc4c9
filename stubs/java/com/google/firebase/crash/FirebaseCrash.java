/*
 * Stand-in for the retired Firebase Crash Reporting SDK (com.google.firebase.crash), which no
 * registry serves: a report goes to Firebase Crashlytics, which the app has, as a non-fatal error.
 */
package com.google.firebase.crash;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FirebaseCrash {
    public static void report(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
