/*
 * Sets the static instance when the process starts, plants a debug log tree and starts the
 * analytics and config services. After that it serves process-wide singletons: the makeup engine,
 * face detector and face tracker are built lazily under the class lock, and the light helper is
 * built eagerly. A lifecycle callback records the resumed activity, and the foreground checks test
 * its type. The premium flag in FaceState is copied from the stored preferences or cleared along
 * with them. The picker filter keeps a photo only when the face counter finds at least one face.
 */
package com.velvoro.fix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.FacebookSdk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.ncnn.NCNNEngine;
import com.talmenia.FaceDetectEngine.FaceDetectInterface;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.MakeupEngine.MakeupEngineWrapper;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.ToolActivity;
import com.velvoro.fix.features.relight.LightHelper;
import com.velvoro.fix.pipeline.FaceCountDetector;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.util.AppPrefs;

import com.zhihu.matisse.listener.FaceFilter;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * The application: it holds the native engines, created on first use, and knows which of the
 * editor's screens is in front.
 */
public class TalmeniaApp extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be relied on before the Application
     * exists.
     */
    private static TalmeniaApp instance;
    private static MakeupEngineWrapper makeupEngine;
    private static FaceDetectInterface faceDetector;
    private static final LightHelper LIGHT_HELPER = new LightHelper();
    private static NCNNEngine.FaceTracker faceTracker;
    private AppEventsLogger eventsLogger;

    private Activity foregroundActivity;

    public static TalmeniaApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A tree is planted only when none exists yet, so log lines are not duplicated when one is
        // already present.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        // Registered before any activity resumes, so foregroundActivity reflects every later
        // resume and pause.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        initServices();
    }

    /**
     * Synchronized on the class: concurrent first calls create and start one engine, not two.
     */
    public static synchronized MakeupEngineWrapper getMakeupEngine() {
        if (makeupEngine == null) {
            makeupEngine = new MakeupEngineWrapper();
            makeupEngine.createEngine();
        }
        return makeupEngine;
    }

    public static synchronized FaceDetectInterface getFaceDetector(Context context) {
        if (faceDetector == null) {
            faceDetector = new FaceDetectInterface();
            // The engine gets the application context, so the static field never keeps an activity
            // alive.
            faceDetector.CreateEngine(context.getApplicationContext());
        }
        return faceDetector;
    }

    /**
     * The picker's Faces album lists the photos in which the face detector finds a face, read at
     * a small size.
     */
    public static FaceFilter getPickerOptions(Context context) {
        // The returned filter decodes each photo through the content resolver and counts faces on
        // the result. The caller decides which thread it runs on.
        return (ctx, uri) -> {
            try (InputStream in = ctx.getContentResolver().openInputStream(uri)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 reads a quarter of the width and height, so about 1/16 of the
                // pixels, which keeps detection cheap across many photos.
                options.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                // An undecodable stream gives null, and that photo is simply left out of the
                // album.
                if (bitmap == null) {
                    return false;
                }
                // The result array is sized to the detector's maximum face count; only a count
                // above zero matters here.
                return FaceCountDetector.detect(context, bitmap, new FaceDetectionResult[FaceDetectInterface.MAX_FACE_COUNT]) > 0;
            } catch (IOException | RuntimeException | UnsatisfiedLinkError e) {
                // An I/O failure, runtime failure or missing native library counts as "no face"
                // instead of breaking the picker.
                Timber.e(e);
                return false;
            }
        };
    }

    /**
     * Applies the purchase state that billing stored to the running session; it grants nothing
     * that billing did not record.
     */
    public void applyPremium() {
        // Reads the stored flag each time, so a purchase stored since the last call takes effect
        // on the next call.
        FaceState.getInstance().premiumUser = AppPrefs.isUserPremium(this);
    }

    /** Drops the stored purchase state on this device. */
    public void cancelPremium() {
        // The stored flag is cleared before the session flag, so a later applyPremium keeps the
        // state off as well.
        AppPrefs.setPremium(this, false);
        FaceState.getInstance().premiumUser = false;
    }

    /**
     * Lazily built under the class lock, like the other engines.
     */
    public static synchronized NCNNEngine.FaceTracker getFaceTracker(Context context) {
        if (faceTracker == null) {
            faceTracker = new NCNNEngine.FaceTracker();
        }
        return faceTracker;
    }

    /**
     * Created on first call and reused after that.
     */
    public AppEventsLogger getEventsLogger() {
        if (eventsLogger == null) {
            eventsLogger = AppEventsLogger.newLogger(this);
        }
        return eventsLogger;
    }

    /**
     * The analytics and crash SDKs start from the app's plain settings (ids in resources, no real
     * keys); the remote config starts from its defaults.
     */
    public void initServices() {
        // Any runtime failure in these SDK starts is logged, and the remaining steps in the try
        // block are skipped.
        try {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.google_app_id))
                    .setApiKey(getString(R.string.google_api_key))
                    .setProjectId(getString(R.string.project_id))
                    .build());
            // The application id and client token are set before sdkInitialize, which reads them.
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
            FacebookSdk.sdkInitialize(this);
            YandexMetrica.activate(this, YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_metrica_api_key)).build());
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        // Outside the try block, so the remote config starts even when an SDK above failed.
        RemoteConfigHelper.getInstance().initialize();
    }

    public static LightHelper getLightHelper(Context context) {
        return LIGHT_HELPER;
    }

    /**
     * False while no activity is resumed, since instanceof of null is false.
     */
    public boolean isMainActivityOnForeground() {
        return foregroundActivity instanceof MainActivity;
    }

    public boolean isToolActivityOnForeground() {
        return foregroundActivity instanceof ToolActivity;
    }

    /**
     * Welcome and tutorial dialogs only open over the editor while it is in front.
     */
    public boolean isWelcomeAllowed() {
        return isMainActivityOnForeground();
    }

    public boolean isFaceSelectionEnabled() {
        return true;
    }

    /**
     * Tracks only resume and pause; the other callbacks are deliberately empty.
     */
    private final class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // The activity most recently resumed becomes the foreground one.
            foregroundActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only when the paused activity is the recorded one, so an older activity's
            // pause cannot wipe a newer one.
            if (foregroundActivity == activity) {
                foregroundActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
