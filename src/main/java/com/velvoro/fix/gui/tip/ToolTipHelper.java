/*
 * Gates one-time tool illustrations on a per-ToolType flag in AppPrefs, showing the given Showable
 * and then recording the illustration as seen.
 */
package com.velvoro.fix.gui.tip;

import timber.log.Timber;
import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.util.AppPrefs;


public class ToolTipHelper {


    /**
     * Shows the illustration only if it has not been seen for that tool before
     */
    public static void showToolIllustrationOnce(Showable tooltip, ToolType type, Context context) {
        try {
            boolean isToolIllustrationSeen = AppPrefs.isIllustrationSeen(context, type);
            Timber.d("didViewToolIllustration? %s", isToolIllustrationSeen);
            if (!isToolIllustrationSeen) {
                if (tooltip != null) {
                    tooltip.show();
                }
                // The flag is set even when tooltip is null, so a showing skipped that way is
                // never retried.
                AppPrefs.setIllustrationSeen(context, type);
            }
        } catch (Exception e) {
            // Any failure while reading or writing the flag or showing the tooltip goes to
            // Crashlytics and the log, then is swallowed so the caller never sees it.
            FirebaseCrashlytics.getInstance().recordException(e);
            Timber.e(e);
        }
    }
}
