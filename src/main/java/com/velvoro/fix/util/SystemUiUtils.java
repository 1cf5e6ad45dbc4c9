package com.velvoro.fix.util;

import timber.log.Timber;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Puts an activity or dialog window into immersive full-screen mode by setting system UI flags on
 * its decor view.
 */
public class SystemUiUtils {

    public static void hideSystemUi(Activity activity) {
        // A null activity, or one with no window, is skipped without changes.
        if (activity == null)
            return;
        Timber.d("hideSystemUI in activity: %s", activity.getClass().getSimpleName());
        final Window window = activity.getWindow();
        if (window != null)
        {
            View decor = window.getDecorView();
            // Hide both the navigation bar and the status bar.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            // IMMERSIVE without STICKY means a swipe brings the bars back and they stay until this
            // is called again. The LAYOUT_ flags keep the content laid out as if the bars were
            // hidden, so it does not move when they appear.
            decor.setSystemUiVisibility(flags);
        }
    }


    /**
     * Same flags as hideSystemUi, applied to the dialog's window; dialog must not be null, though
     * a null window is skipped.
     */
    public static void hideSystemUiDialog(Dialog dialog) {
        Timber.d("hideSystemUI in dialog: %s", dialog.getClass().getSimpleName());
        Window dWindow = dialog.getWindow();
        if (dWindow != null)
        {
            View decor = dWindow.getDecorView();
            // Hide both the navigation bar and the status bar.
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decor.setSystemUiVisibility(flags);
        }

    }
}
