/*
 * Starts the app's activities under Robolectric and moves the main looper's clock forward, so
 * tests can walk the screens as a user would. launch resets the session singletons and device
 * settings, then follow starts each activity the previous one asked for until the wanted type
 * runs, closing purchase dialogs on the way. next, returnResult, tapTool and stroke act on a
 * running screen. Every wait goes through idle, settle or until; the last two mix looper time with
 * real sleeps so background threads can work. startHost must run before any screen that talks to
 * the photo service or schedules work.
 */
package com.velvoro.fix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

    /**
     * The host's part of a process start that Robolectric leaves out: runs the content providers
     * of the manifest (androidx.startup, which starts WorkManager), and the stand-in photo service
     * on this machine, with the app's remote tools pointed at it.
     */
    static void startHost() throws java.io.IOException {
        // The provider is created under its manifest authority and its onCreate runs, which is
        // what starts the libraries it initialises.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.velvoro.fix.androidx-startup");
        // The property is kept for the whole JVM, so the service is started once; a test that has
        // already set the property keeps its own value.
        if (System.getProperty("artbot.base.url") == null) {
            System.setProperty("artbot.base.url", photoservice.PhotoService.start(new java.io.File("stubs/server/files")).url());
        }
    }

    /** Launches the launcher activity and follows the activities it starts until one of type {@code target} runs. */
    static <T extends Activity> T launch(Class<T> target) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), target);
    }

    /** Starts the app with {@code intent}, as the launcher or another app does, and follows it to {@code target}. */
    static <T extends Activity> T launch(Intent intent, Class<T> target) throws Exception {
        // While the choreographer is paused, frame callbacks run only as idle advances the looper
        // clock, so drawing and animation move at the test's pace.
        ShadowChoreographer.setPaused(true);
        startHost();
        // each test is a new process for the app: its session state starts empty
        java.lang.reflect.Field session = FaceState.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, session.getType().getDeclaredConstructor().newInstance());
        java.lang.reflect.Field language = com.velvoro.fix.settings.language.LanguageSettings.class.getDeclaredField("instance");
        language.setAccessible(true);
        language.set(null, null);
        // AnimationHandler keeps one handler per thread in a ThreadLocal; removing it drops
        // animations that an earlier test left on the main thread.
        java.lang.reflect.Field animations = Class.forName("android.animation.AnimationHandler").getDeclaredField("sAnimatorHandler");
        animations.setAccessible(true);
        ((ThreadLocal<?>) animations.get(null)).remove();
        Context context = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000; // the device supports OpenGL ES 2, as GPUImage requires
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // getNextStartedActivity removes each intent it returns, so looping until it gives null
        // empties the queue.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drops activities that an earlier screen started
        }
        return follow(intent, target);
    }

    /** Opens the editor from the launcher as a returning user (the first-run tutorial done) and waits for the face detection. */
    static MainActivity open() throws Exception {
        AppPrefs.setFirstEditImage(RuntimeEnvironment.getApplication(), false);
        MainActivity editor = launch(MainActivity.class);
        // until gives up after twenty seconds; the editor is returned whether or not detection
        // finished.
        until(() -> FaceState.getInstance().isReady());
        idle(1000);
        return editor;
    }

    /** Taps the tool-bar icon titled {@code titleRes}, opening the eye category first for its tools. */
    static void tapTool(MainActivity editor, int titleRes) {
        String title = editor.getString(titleRes);
        RecyclerView bar = editor.findViewById(R.id.footer_menu);
        // Two passes: the first matches top-level titles only, and the second opens each row that
        // has an inner tool list and searches it. A top-level tool therefore wins over a
        // same-titled tool inside a category.
        for (boolean inCategories : new boolean[]{false, true}) {
            for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
                // Scrolling and idling binds the row; without it findViewHolderForAdapterPosition
                // returns null for rows off screen.
                bar.scrollToPosition(i);
                idle(200);
                View item = bar.findViewHolderForAdapterPosition(i).itemView;
                RecyclerView inner = item.findViewById(R.id.menu_tools_in_category);
                if (!inCategories && title.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                    item.performClick();
                    idle(3000);
                    return;
                } else if (inCategories && inner != null) {
                    item.findViewById(R.id.category_container).performClick();
                    idle(1000);
                    for (int j = 0; j < inner.getAdapter().getItemCount(); j++) {
                        inner.scrollToPosition(j);
                        idle(200);
                        View sub = inner.findViewHolderForAdapterPosition(j).itemView;
                        if (title.contentEquals(((TextView) sub.findViewById(R.id.title)).getText())) {
                            sub.performClick();
                            idle(3000);
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when neither pass finds the title.
        throw new AssertionError("no tool " + title);
    }

    /** Taps the first view below {@code root} that shows {@code text}. */
    static void tapText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text that contains the string, ignoring case; if nothing
        // matches, get(0) throws.
        found.get(0).performClick();
    }

    /** Starts the activity that {@code from} asked for, once it has asked. */
    static Activity next(Activity from) throws Exception {
        Intent next = null;
        // At most 100 polls, each with 50 ms of real sleep and 100 ms of looper time: 5 s real and
        // 10 s on the app's clock.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            android.app.Dialog shown = ShadowDialog.getLatestDialog();
            // The failure names the showing dialog, since a dialog is the usual reason a screen
            // starts nothing.
            throw new AssertionError("nothing started; showing " + (shown == null ? "no dialog" : shown.getClass().getName()));
        }
        Activity started = start(next);
        idle(1000);
        return started;
    }

    /** Hands the result of a finished activity back to the one that started it. */
    static void returnResult(Activity finished, Activity caller) {
        Intent request = finished.getIntent();
        // The finished activity's own intent is used as the request, so the caller matches the
        // result to the launch it recorded.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle(2000);
    }

    /** Drags a finger across the middle of the view. */
    static void stroke(View view) {
        float w = view.getWidth(), h = view.getHeight();
        // The view is drawn into a bitmap of its own size before the touches; a view of zero width
        // or height makes createBitmap throw.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap((int) w, (int) h, android.graphics.Bitmap.Config.ARGB_8888)));
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, w * 0.4f, h * 0.45f, 0));
        // Ten moves, 20 ms apart, each 2% of the width further: x goes from 40% to 60% at 45% of
        // the height, for example from 400 to 600 on a 1000-pixel view. The up comes at 240 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, w * (0.4f + i * 0.02f), h * 0.45f, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 240, android.view.MotionEvent.ACTION_UP, w * 0.6f, h * 0.45f, 0));
        idle(500);
    }

    /**
     * Follows started activities for at most 40 rounds of 250 ms on the looper clock, closing a
     * purchase dialog each round. Intents without a component are skipped. If the target type is
     * never reached, the final cast throws ClassCastException.
     */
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

    /** The showing dialog of the given type, or null; other dialogs (a tool offer, say) may show over it. */
    static <T extends Dialog> T showing(Class<T> type) {
        // Dialogs are checked in the order they were shown; one that was dismissed fails isShowing
        // and is passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** Closes a showing purchase screen with its close button, as a user who does not buy. */
    static void closePurchaseScreen() {
        Dialog dialog = showing(PurchaseDialog.class);
        if (dialog != null) {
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
        // Only runs tasks on the main looper that fall due within the time; work on other threads
        // is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app and its background work run for a few seconds, as a user looks at a screen before touching it. */
    static void settle() throws InterruptedException {
        // 40 rounds of 50 ms real sleep and 100 ms of looper time: 2 s real and 4 s on the app's
        // clock.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    /** Runs the main looper, letting background threads work, until the condition holds or twenty seconds pass. */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms looper time and 50 ms sleep, about twenty seconds. The
        // condition is read once more at the end, so a change in the last round still counts.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
