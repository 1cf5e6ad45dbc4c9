/*
 * Builds a notification id from the day of month and the time to the second: day 05 at 14:03:09
 * gives "05140309", which parses to 5140309; the largest, 31235959, fits in an int.
 */
package com.velvoro.fix.engagement.suggestions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IdGenerator {
    public static int generateNotificationId() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddHHmmss", Locale.getDefault());
        String generatedId = dateFormat.format(date);
        return Integer.parseInt(generatedId);
    }
}
