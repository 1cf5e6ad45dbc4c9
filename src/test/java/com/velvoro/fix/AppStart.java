/*
 * Runs a real app start headlessly under Robolectric. It builds the launch intent, or an
 * ACTION_SEND intent with a file URI aimed at the same launcher, and launches it. It then advances
 * the paused main looper in 40 steps of 250 ms. After each step it takes the next activity the
 * current one started and, if that activity belongs to this package, launches it in its place. At
 * the end it captures the last activity's window, with any showing dialog, as a PNG.
 */
package com.velvoro.fix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start, and no more: launches the launcher activity (or hands it an image
 * through ACTION_SEND with -Dimage=FILE), runs the main looper until the app settles, starting
 * each activity that the app asks for, prints the activity it reached and writes its screen to
 * target/screen.png.
 * Run: mvn -B test -Dtest=AppStart [-Dimage=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Frames come with the clock, as on a device, so endless animations don't stall the looper.
        ShadowChoreographer.setPaused(true);
        Editor.startHost();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String image = System.getProperty("image", "");
        // Without an image the launcher intent is used as is; with one, the launcher component is
        // kept so the share goes straight to it.
        if (!image.isEmpty()) {
            ComponentName launcher = intent.getComponent();
            intent = new Intent(Intent.ACTION_SEND)
                    .setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image).getAbsoluteFile()))
                    .setComponent(launcher);
        }
        Activity activity = launch(intent);
        // Forty steps of 250 ms give the app ten seconds of simulated time to settle.
        for (int step = 0; step < 40; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // getNextStartedActivity removes the intent it returns, so each start is seen once;
            // starts aimed at other packages are ignored.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(context.getPackageName())) {
                System.out.println("AppStart: " + activity.getClass().getName() + " started " + next.getComponent().getClassName());
                // The new activity replaces the tracked one, so later starts are read from it.
                activity = launch(next);
            }
        }
        System.out.println("AppStart: reached " + activity.getClass().getName());
        // Only a dialog that is still showing is drawn; a latest dialog that was dismissed is left
        // out.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        writeScreen(activity.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the activity is laid out
        // before it is drawn.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window, and a showing dialog's window over it at the window's top left. */
    private static void writeScreen(View decor, View dialog) throws Exception {
        // createBitmap rejects a zero size, so a window that was never laid out still yields a 1
        // by 1 image.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog != null) {
            // A translucent black wash dims the activity, as a dialog's backdrop would, before the
            // dialog is drawn at the origin.
            canvas.drawColor(0x99000000);
            dialog.draw(canvas);
        }
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("AppStart: screen written to " + out.getAbsolutePath());
    }
}
