/*
 * Routes the app's launch. onCreate either passes runSplashNow to PurchaseScreens as a callback,
 * or, when showIapWeekly returns false, runs the splash flow itself with a 2500 ms delay. The flow
 * copies remote-config values into preferences and reads the launching intent. After the delay it
 * starts either StartActivity with a shortcut key or MainActivity with saved image paths. Two
 * flags, each checked and set inside a synchronized method, let each target activity start at most
 * once per instance even if several delayed runnables fire.
 */
package com.velvoro.fix.gui.splash;

import timber.log.Timber;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.PurchaseBaseActivity;
import com.velvoro.fix.activities.StartActivity;
import com.velvoro.fix.remoteconfig.RemoteConfigHelper;
import com.velvoro.fix.tools2.PurchaseScreens;
import com.velvoro.fix.util.AppPrefs;
import com.velvoro.fix.util.EventTracker;
import com.velvoro.fix.util.ImageFileStore;
import com.velvoro.fix.util.IntentUriParser;
import com.velvoro.fix.util.SystemUiUtils;
import com.velvoro.fix.analytics2.Analytics;

import java.io.File;
import java.util.ArrayList;

public class SplashActivity extends PurchaseBaseActivity {
    /**
     * Set on the first start of the matching activity and never reset, so later calls on the same
     * instance return without starting anything.
     */
    private boolean startedStartActivity = false;
    private boolean startedMainActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final byte[] raw = Base64.decode("TW9kIGJ5IHdXdy5DaGlhU2VBUEsuQ29t", Base64.DEFAULT);
        Toast toast = Toast.makeText(this, new String(raw), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);

        super.onCreate(savedInstanceState);

        try {
            // A failure while hiding the system UI is only logged, and the splash continues.
            SystemUiUtils.hideSystemUi(this);
        } catch (Exception exception) {
            Timber.e(exception);
        }

        boolean isPremium = AppPrefs.isUserPremium(this);
        // Only premium users get a layout set here.
        if (isPremium) {
            setContentView(R.layout.activity_splash_premium);
        }

        // showIapWeekly receives runSplashNow as the callback to continue with; its return value
        // tells whether it took over the flow.
        boolean showIap = PurchaseScreens.showIapWeekly(this, this::runSplashNow);

        if (!showIap) {
            // With no purchase screen shown, the flow runs here and waits 2500 ms before opening
            // the next activity.
            runSplashFlow(2500);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads remote-config values. Some are only logged, the badge list goes into FaceState, and
     * the inpainting, 3D motion, Appsee, tutorial and device-camera flags are stored in AppPrefs.
     */
    private void logRemoteConfig() {
        int remoteConfigPurchaseLayoutId = RemoteConfigHelper.getInstance().getPurchaseLayoutRes();
        // getResourceEntryName throws Resources.NotFoundException if the configured layout id is
        // not a valid resource, and nothing here catches it.
        String purchaseScreenLayoutName = getResources().getResourceEntryName(remoteConfigPurchaseLayoutId);
        String purchaseScreenType = RemoteConfigHelper.getInstance().getPurchaseBackground();
        Timber.d("getPurchaseScreenType: %s", purchaseScreenType);
        Timber.d("purchaseScreenLayoutName: %s", purchaseScreenLayoutName);

        String sampleData = RemoteConfigHelper.getInstance().getTestData();
        Timber.d("sampleData: %s", sampleData);

        // NEW tools
        ArrayList<String> toolsWithBadgeNew = RemoteConfigHelper.getInstance().getBadgeNewTools();
        FaceState.getInstance().setImageList(toolsWithBadgeNew);
        Timber.d("toolsWithBadgeNew: %s", toolsWithBadgeNew);

        boolean showInpainting = RemoteConfigHelper.getInstance().isInpaintingEnabled();
        AppPrefs.setShowInpainting(this, showInpainting);
        Timber.d("showInpainting: %s", showInpainting);
        boolean show3D_Motion = RemoteConfigHelper.getInstance().is3DMotionEnabled();
        AppPrefs.setShow3DMotion(this, show3D_Motion);
        Timber.d("show3D_Motion: %s", show3D_Motion);
        boolean isAppseeEnabledByServer = RemoteConfigHelper.getInstance().isAppseeEnabled();
        AppPrefs.setEnableAppsee(this, isAppseeEnabledByServer);
        Timber.d("isAppseeEnabledByServer: %s", isAppseeEnabledByServer);

        boolean showIntroductoryTutorial = RemoteConfigHelper.getInstance().isIntroTutorialShown();
        AppPrefs.setShowIntroductoryTutorial(this, showIntroductoryTutorial);
        Timber.d("android_show_introductory_tutorial showIntroductoryTutorial: %s", showIntroductoryTutorial);

        boolean showDeviceCameraApp = RemoteConfigHelper.getInstance().isDeviceCameraAppShown();
        AppPrefs.setShowDeviceCameraApp(this, showDeviceCameraApp);
        Timber.d("showDeviceCameraApp: %s", showDeviceCameraApp);

        // The tool order and the lockdown count are only logged in this method.
        ArrayList<String> toolsFromServer = RemoteConfigHelper.getInstance().getToolsOrder();
        Timber.d("toolsFromServer: %s", toolsFromServer);

        long usesTillLockdown = RemoteConfigHelper.getInstance().getUsesTillLockdown();
        Timber.d("usesTillLockdown: %s", usesTillLockdown);
    }

    private void runSplashFlow(int splashActivityDelayMillis) {
        logRemoteConfig();

        // Both checks run before the demo image may be saved below, so they reflect the state at
        // launch.
        boolean lastOriginalImageExists = ImageFileStore.hasSavedImage(this, "LastOriginalImage");
        boolean lastSessionImageExists = ImageFileStore.hasSavedImage(this, "LastSessionImage");

        Timber.d("lastOriginalImageExists? %s", lastOriginalImageExists);
        Timber.d("lastSessionImageExists? %s", lastSessionImageExists);

        try {
            // NoClassDefFoundError is caught as well, so a missing analytics class at runtime is
            // only logged instead of ending the splash.
            Analytics.initialize(this);
        } catch (Exception | NoClassDefFoundError error) {
            Timber.e(error);
        }

        // share image from outside
        Intent incomingIntent = getIntent();
        // An empty value means no shortcut; only the data strings gallery or camera replace it
        // below.
        String incomingIntentContentIntent = "";
        String dataFromNotification = "";
        String dataString = null;
        Uri uriFromIncomingExternalIntent = null;

        if (incomingIntent != null) {
            dataString = incomingIntent.getDataString();
            Timber.i("incomingIntent.getExtras(): %s", incomingIntent.getExtras());
            String incomingIntentAction = incomingIntent.getAction();
            Timber.i("incomingIntentAction: %s", incomingIntentAction);
            if (incomingIntentAction != null) {
                // This action is only logged; no routing depends on it here.
                if (incomingIntentAction.equals("com.velvoro.fix.weekly.action.feature.discovery")) {
                    Timber.i("go to suggested tool!");

                }
                if (incomingIntentAction.equals(Intent.ACTION_SEND)) {
                    Timber.i("share_from_outside");
                    // For ACTION_SEND the shared image URI is extracted; when it is non-null, it
                    // later replaces the saved image paths in MainActivity's extras.
                    uriFromIncomingExternalIntent = IntentUriParser.getUriFromIntent(incomingIntent);
                    Timber.i("uriFromIncomingExternalIntent: %s", uriFromIncomingExternalIntent);
                    EventTracker.trackLoadImageFromOutside(this);
                }
            }
            // getStringExtra returns null when the extra is absent, so this can replace the empty
            // default with null.
            dataFromNotification = incomingIntent.getStringExtra("data");
            Timber.d("dataFromNotification_: %s", dataFromNotification);
        }

        Timber.i("incomingIntent getDataString inside StartActivity: %s", dataString);

        // For example, the data string camera sends the user to StartActivity with
        // APP_SHORTCUT_DATA camera; any other value, or none, leads to MainActivity.
        if (dataString != null && (dataString.equals("gallery") || dataString.equals("camera"))) {
            incomingIntentContentIntent = dataString;
        }
        if (incomingIntentContentIntent.isEmpty()) {
            // On first launch no original image exists, so the bundled face0 drawable is saved
            // under that name, and the file lookup below then finds it.
            if (!lastOriginalImageExists) {
                // demo image
                Bitmap imageBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.face0);
                boolean demoImageSaved = ImageFileStore.saveBitmapToFilesDir(this, imageBitmap, "LastOriginalImage");
                Timber.d("demoImageBitmap_saved: %s", demoImageSaved);
            }

            File originalImageFile = ImageFileStore.getSavedImageFile(this, "LastOriginalImage");
            File finalOriginalImageFile = originalImageFile;

            File lastSessionImageFile = null;
            // the last session image is only used when it still exists
            if (lastSessionImageExists) {
                lastSessionImageFile = ImageFileStore.getSavedImageFile(this, "LastSessionImage");
            }
            // The anonymous Runnable can only capture effectively final locals, and the session
            // file, notification data and external URI are reassigned above, hence these copies.
            File finalLastSessionImageFile = lastSessionImageFile;

            String finalDataFromNotification = dataFromNotification;
            Uri finalIncomingIntentExternal = uriFromIncomingExternalIntent;
            // The no-argument Handler binds to the calling thread's Looper, here the main thread;
            // even with a 0 ms delay the start runs as a later message.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity(finalOriginalImageFile, finalLastSessionImageFile, finalDataFromNotification, finalIncomingIntentExternal);
                }
            }, splashActivityDelayMillis);
        } else {
            // Shortcut launches skip the image preparation and open StartActivity after the same
            // delay.
            openShortcutDelayed(incomingIntentContentIntent, splashActivityDelayMillis);
        }
    }

    /**
     * Shared by the delayed runnable and openMainActivityExternal, so both go through the
     * once-only guard.
     */
    private void openMainActivity(File originalImageFile, File lastSessionImageFile, String dataFromNotification, Uri uriFromExternalSourceIntent) {
        openMainActivityNow(originalImageFile, lastSessionImageFile, dataFromNotification, uriFromExternalSourceIntent);
    }

    /** Open the main (demo-screen) activity - now. */
    private synchronized void openMainActivityNow(File originalImageFile, File lastSessionImageFile, String dataFromNotification, Uri uriFromIncomingExternalIntent) {
        // Repeated calls on this instance return here after the first start.
        if (startedMainActivity) {
            return;
        }
        startedMainActivity = true;

        Uri lastOriginalImageFileUri = Uri.fromFile(originalImageFile);
        // Fallback URI for when no session file was found; the extra below is still written from
        // it.
        Uri lastSessionImageUri = Uri.fromFile(new File(""));
        if (lastSessionImageFile != null) {
            // we have a previous session image file
            lastSessionImageUri = Uri.fromFile(lastSessionImageFile);
        }
        // An externally shared image takes precedence: both saved paths are dropped, so
        // MainActivity receives only the ACTION_SEND URI and neither path extra.
        if (uriFromIncomingExternalIntent != null) {
            lastOriginalImageFileUri = null;
            lastSessionImageUri = null;
        }

        Intent mainActivityIntent = new Intent(this, MainActivity.class);
        // indicates whether this is opening the original demo image or not. False -- not a demo image, meaning, there have been previous sessions
        mainActivityIntent.putExtra("USED_DEMO_PIC", false);
        // Store the imageUri as String in the Intent extras
        if (lastOriginalImageFileUri != null)
            mainActivityIntent.putExtra("URI_PIC_PATH", lastOriginalImageFileUri.getPath());
        if (lastSessionImageUri != null)
            mainActivityIntent.putExtra("LAST_SESSION_IMAGE_PATH", lastSessionImageUri.getPath());
        // Written even when null, and keyed by the ACTION_SEND action string.
        mainActivityIntent.putExtra(Intent.ACTION_SEND, uriFromIncomingExternalIntent);

        // from notification text
        mainActivityIntent.putExtra("DATA_FROM_NOTIFICATION", dataFromNotification);

        Timber.d("Constants.URI_PIC_PATH, imageUri=%s", lastOriginalImageFileUri);
        Timber.d("Constants.URI_BITMAP_PATH, imageUri=%s", lastOriginalImageFileUri);
        Timber.d("Constants.LAST_SESSION_IMAGE_PATH, imageUri=%s", lastSessionImageUri);

        startActivity(mainActivityIntent);
    }

    /** Run the splash flow - now.*/
    private void runSplashNow() {
        // Serves as the purchase-screen callback, so the flow continues with no extra delay.
        runSplashFlow(0);
    }

    private void openStartActivity(String incomingIntentContentIntent) {
        openStartActivityNow(incomingIntentContentIntent);
    }

    /** Open start screen - now. */
    private synchronized void openStartActivityNow(String incomingIntentContentIntent) {
        // The same once-only guard as for MainActivity, with its own flag.
        if (startedStartActivity) {
            return;
        }
        startedStartActivity = true;

        Intent intent = new Intent(this, StartActivity.class);

        // The key is attached only when non-empty; otherwise StartActivity gets no
        // APP_SHORTCUT_DATA extra.
        if (incomingIntentContentIntent != null && !incomingIntentContentIntent.isEmpty()) {
            intent.putExtra("APP_SHORTCUT_DATA", incomingIntentContentIntent);
        }

        startActivity(intent);
    }

    /** Open start screen with delay.
     */
    private void openShortcutDelayed(String shortcutKey, int activityDelayMillis) {
        // Once the delay passes, SplashShortcutRunnable calls back into openStartActivityExternal
        // with the key.
        new Handler().postDelayed(new SplashShortcutRunnable(this, shortcutKey), activityDelayMillis);
    }

    public static void launchSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // CLEAR_TASK combined with NEW_TASK removes the task's existing activities, so the splash
        // becomes its root; NEW_TASK also allows starting from a Context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Public entry for callers outside this class; it shares the once-only guard with the internal
     * path.
     */
    public void openMainActivityExternal(File originalImageFile, File lastSessionImageFile, String dataFromNotification, Uri uriFromExternalSourceIntent) {
        openMainActivity(originalImageFile, lastSessionImageFile, dataFromNotification, uriFromExternalSourceIntent);
    }

    public void openStartActivityExternal(String incomingIntentContentIntent) {
        openStartActivity(incomingIntentContentIntent);
    }
}
