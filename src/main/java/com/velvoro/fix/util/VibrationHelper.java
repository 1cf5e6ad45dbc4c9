/*
 * Plays a one-shot vibration through a Vibrator cached in a static field, cancelling any vibration
 * still running before starting the next.
 */
package com.velvoro.fix.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrationHelper {
    private static Vibrator vibrator;

    public static void vibrate(Context context, int miliseconds) {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // From API 26 a VibrationEffect at default amplitude is used, and older releases call the
        // millisecond overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibe = VibrationEffect.createOneShot(miliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibe);
        } else {
            if (vibrator != null)
                //noinspection deprecation
                vibrator.vibrate(miliseconds);
        }
    }
}
