package com.velvoro.fix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.gui.dialog2.PurchaseDialog;
import com.velvoro.fix.util.AppPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app from its launcher as AppStart does and runs it until a condition holds. */
final class Editor {
    private Editor() {
    }

    /** Launches the launcher activity and follows the activities it starts until one of type {@code target} runs. */
    static <T extends Activity> T launch(Class<T> target) throws Exception {
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000; // the device supports OpenGL ES 2, as GPUImage requires
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops activities that an earlier screen started
        }
        return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), target);
    }

    /** Opens the editor from the launcher as a returning user (the first-run tutorial done) and waits for the face detection. */
    static MainActivity open() throws Exception {
        AppPrefs.setFirstEditImage(RuntimeEnvironment.getApplication(), false);
        MainActivity editor = launch(MainActivity.class);
        until(() -> FaceState.getInstance().isReady());
        idle(1000);
        return editor;
    }

    static <T extends Activity> T follow(Intent intent, Class<T> target) throws Exception {
        Activity activity = start(intent);
        for (int step = 0; step < 40 && !target.isInstance(activity); step++) {
            idle(250);
            closePurchaseScreen();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
        }
        return target.cast(activity);
    }

    /** Closes a showing purchase screen with its close button, as a user who does not buy. */
    static void closePurchaseScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof PurchaseDialog && dialog.isShowing()) {
            idle(1500);
            dialog.findViewById(R.id.iv_icon_x).performClick();
            idle(500);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given time on the app's clock. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, letting background threads work, until the condition holds or ten seconds pass. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        return condition.getAsBoolean();
    }
}
