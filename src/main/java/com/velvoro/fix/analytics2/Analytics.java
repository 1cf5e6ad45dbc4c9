/*
 * Wraps the UXCam SDK in static calls gated by AppPrefs flags. initialize and startNewSession
 * check only isEnableAppsee, while logEvent needs both isEnableAppsee and isAppseeEnabled. All SDK
 * calls outside logEvent catch exceptions and NoClassDefFoundError and only log them, so a missing
 * or failing SDK does not stop the app.
 */
package com.velvoro.fix.analytics2;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.R;
import com.velvoro.fix.util.AppPrefs;
import com.uxcam.UXCam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {
    public static void initialize(Context context) {
        if(AppPrefs.isEnableAppsee(context)){

            try {
                UXCam.setMultiSessionRecord(false);
                UXCam.startWithKey(context.getString(R.string.uxcam_api_key));
            } catch (Exception | NoClassDefFoundError e) {
                Timber.e(e);
            }

        }
    }

    public static void stopSession(){
        try {
            // Upload runs before cancel; if the upload call throws, cancelCurrentSession is
            // skipped and the error is only logged.
            UXCam.stopSessionAndUploadData();
            UXCam.cancelCurrentSession();
            Timber.i("stopSessionAndUploadData");
        } catch (Exception | NoClassDefFoundError e) {
            Timber.e(e);
        }
    }

    public static void startNewSession(Context context){
        if(AppPrefs.isEnableAppsee(context)){
            try {
                UXCam.startNewSession();
            } catch (Exception | NoClassDefFoundError e) {
                Timber.e(e);
            }
        }
    }

    public static void logEvent(Context context, String eventName,List<String> keyEvents, List<String> valueEvents) {


        boolean isAppseeEnabledByServer = AppPrefs.isEnableAppsee(context);
        boolean isAppseeEnabled = AppPrefs.isAppseeEnabled(context);

        Timber.i("isAppseeEnabledByServer: %s", isAppseeEnabledByServer);
        Timber.i("BuildConfig.FLAVOR: %s", "prod");
        Timber.i("isAppseeEnabled: %s", isAppseeEnabled);

        if(isAppseeEnabledByServer && isAppseeEnabled) {
            if(keyEvents != null && valueEvents != null) {
                Map<String, String> eventMap = new HashMap<>();
                // Keys and values pair by index and extra entries in the longer list are dropped,
                // so keys [a, b, c] with values [1, 2] give {a=1, b=2}; a repeated key keeps its
                // last value.
                int size = Math.min(keyEvents.size(), valueEvents.size());

                for(int i = 0; i < size; i++) {
                    eventMap.put(keyEvents.get(i), valueEvents.get(i));
                }

                UXCam.logEvent(eventName, eventMap);
            } else {
                // A null key list or a null value list sends the event with no properties.
                UXCam.logEvent(eventName);
            }

        }
    }
}
