/*
 * Camera screen that passes a preview view, a photo-file supplier and itself to a builder and
 * keeps the built object as lensController. Its buttons then go back, capture, switch lens and
 * cycle flash through that object. Each photo path is a uniquely named JPEG in an "img" folder
 * under the app's private files directory. M0 logs a capture's Uri and A0 reports its exception,
 * and both re-enable the capture button on the UI thread.
 */
package com.velvoro.fix.camera.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.view.PreviewView;

import c.l.a.a.d.c_2;

import com.velvoro.fix.R;
import com.velvoro.fix.errors.CrashReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class CameraXActivityNew extends AppCompatActivity implements c.l.a.a.d.a {
    private c.l.a.a.d.b_2 lensController;

    private void onSwitchClicked(View view) {
        int currentLens = lensController.a();
        int nextLens;

        // Only the values 0 and 1 are handled, and each press toggles between them; any other
        // value throws IllegalStateException.
        switch (currentLens) {
            case 0:
                nextLens = 1;
                break;
            case 1:
                nextLens = 0;
                break;

            default:
                throw new IllegalStateException("Unknown lens state");
        }
        lensController.e(nextLens);
    }

    private void onFlashClicked(View view) {
        int currentFlash = lensController.c();

        int nextFlash;
        // Three values cycle in the order 0 → 1 → 2 → 0, one step per press; any other value
        // throws.
        switch (currentFlash) {
            case 0:
                nextFlash = 1;
                break;
            case 1:
                nextFlash = 2;
                break;
            case 2:
                nextFlash = 0;
                break;

            default:
                throw new IllegalStateException("Unknown flash state");
        }

        lensController.d(nextFlash);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onCaptureClicked(View view) {
        // The button is disabled before the call, so repeated taps during a capture are ignored.
        // The capture's success or error enables it again.
        view.setEnabled(false);
        lensController.b();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_camera);

        PreviewView previewView = findViewById(R.id.preview_view);
        CameraXActivityNew activity = this;
        // The lambda holds the activity, so each call builds a fresh timestamped File path in the
        // img folder; the file itself is not created here.
        c_2 supplier = () -> createPhotoFile(activity);
        c.l.a.a.b_2.a builder = new c.l.a.a.b_2.a();
        // The camera runs while this screen is started.
        builder.e(this);
        builder.f(new PreviewViewSupplier(previewView));
        builder.c(new c.l.a.a.a(new c.l.a.a.c_2(), 0));
        builder.d(supplier);
        builder.b(this);
        lensController = builder.a();

        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClicked(v));
        findViewById(R.id.btn_capture).setOnClickListener(v -> onCaptureClicked(v));
        findViewById(R.id.btn_switch).setOnClickListener(v -> onSwitchClicked(v));
        findViewById(R.id.btn_flash).setOnClickListener(v -> onFlashClicked(v));
    }

    private String buildFileName(String prefix, String extension) {
        return prefix + createTimestampSuffix() + extension;
    }

    private File getAppFilesDir(Context context) {
        File dir = context.getFilesDir();
        ensureDirExists(dir);

        return dir;
    }

    private File getOrCreateSubDir(Context context, String subPath) {
        File file = new File(getAppFilesDir(context), subPath);
        ensureDirExists(file);

        return file;
    }

    /**
     * Locale.US keeps the digits ASCII on every device, and the random 0–99 suffix makes a clash
     * within one millisecond less likely, giving names of the form prefix + "yyyyMMdd_HHmmss_SSS"
     * + "_42" + ".jpg".
     */
    private String createTimestampSuffix() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
        String date = formatter.format(new Date());
        date += "_" + new Random().nextInt(100);

        return date;
    }

    private File createPhotoFile(Context context) {
        return new File(getOrCreateSubDir(context, "img"), buildFileName("Torlerix_", ".jpg"));
    }

    @Override
    public void M0(Uri photoUri) {
        l.a.a.a("Photo capture success: %s %s", photoUri, Thread.currentThread());
        // The callback may arrive off the main thread, and view state may only change on it, so
        // runOnUiThread posts the re-enable there.
        runOnUiThread(() -> findViewById(R.id.btn_capture).setEnabled(true));
    }

    @Override
    public void A0(ImageCaptureException exception) {
        CrashReporter.reportError(exception);
        runOnUiThread(() -> findViewById(R.id.btn_capture).setEnabled(true));
    }

    /**
     * mkdirs also creates missing parent directories; an existing directory is left as it is.
     */
    private static void ensureDirExists(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
