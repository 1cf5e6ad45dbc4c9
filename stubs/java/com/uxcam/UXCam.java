// Stand-in for the UXCam session-recording service (not served): nothing is recorded or sent;
// session changes and events are written to the log.
package com.uxcam;

import android.util.Log;

import java.util.Map;

public class UXCam {
    private static final String TAG = "UXCam";

    public static void setMultiSessionRecord(boolean multiSession) {
        Log.d(TAG, "multi-session " + multiSession);
    }

    /**
     * The key is ignored here; UXCam uses it to start recording for that app's account.
     */
    public static void startWithKey(String key) {
        Log.d(TAG, "start");
    }

    public static void startNewSession() {
        Log.d(TAG, "new session");
    }

    public static void stopSessionAndUploadData() {
        Log.d(TAG, "stop session");
    }

    public static void cancelCurrentSession() {
        Log.d(TAG, "cancel session");
    }

    public static void logEvent(String eventName) {
        Log.d(TAG, eventName);
    }

    public static void logEvent(String eventName, Map<String, ?> properties) {
        Log.d(TAG, eventName + " " + properties);
    }
}
