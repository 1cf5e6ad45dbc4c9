package com.velvoro.fix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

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
        return follow(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), target);
    }

    static <T extends Activity> T follow(Intent intent, Class<T> target) throws Exception {
        Activity activity = start(intent);
        for (int step = 0; step < 40 && !target.isInstance(activity); step++) {
            idle(250);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
        }
        return target.cast(activity);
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
