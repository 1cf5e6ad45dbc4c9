/*
 * Static shortcuts to Timber: debug formats its arguments into the message, and error logs a
 * throwable with its stack trace.
 */
package logging.core;

import timber.log.Timber;

/**
 * Debug lines and caught errors, written through Timber.
 */
public class Logger {
    public static void debug(String format, Object... args) {
        Timber.d(format, args);
    }

    public static void error(Throwable throwable) {
        Timber.e(throwable);
    }
}
