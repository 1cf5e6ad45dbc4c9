/*
 * A process-wide singleton over a private preferences file holding one flag; the dialog reads it
 * with isEnabled and writes it with setEnabled.
 */
package tap.lib.rateus.dialog;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the rate-us dialog may be shown, kept in its own preferences file.
 */
class RateUsPreferences {
    private static RateUsPreferences instance;
    private final SharedPreferences prefs;

    private RateUsPreferences(Context context) {
        // Using the application context keeps the singleton from holding an activity.
        prefs = context.getApplicationContext().getSharedPreferences("rate_us", Context.MODE_PRIVATE);
    }

    static synchronized RateUsPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new RateUsPreferences(context);
        }
        return instance;
    }

    void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }

    boolean isEnabled() {
        // Until setEnabled runs, the flag reads true.
        return prefs.getBoolean("enabled", true);
    }
}
