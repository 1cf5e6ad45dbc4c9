package com.velvoro.fix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Day stamps for the once-a-day checks: two calls on the same calendar day return equal strings.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
