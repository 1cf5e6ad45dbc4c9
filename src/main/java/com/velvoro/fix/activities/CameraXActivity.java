/*
 * Shows a live camera preview in a TextureView and saves a still image to external storage when a
 * button is pressed. onCreate checks the camera and storage permissions. If both are granted,
 * startCamera is posted to the view finder. Otherwise they are requested, and
 * onRequestPermissionsResult either starts the camera or closes the screen. startCamera builds a
 * Preview sized to the view and an ImageCapture, then binds both to this activity's lifecycle. It
 * hands this activity to a SurfaceProviderCallback and a CaptureClickListener, whose work lands in
 * the public methods onSurfaceTextureReady and onCaptureClick.
 */
package com.velvoro.fix.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Rational;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;
import androidx.camera.core.Preview;
import androidx.camera.core.PreviewConfig;
import androidx.core.app.ActivityCompat;

import com.velvoro.fix.R;

import java.io.File;

public class CameraXActivity extends AppCompatActivity {
    /**
     * Matched in onRequestPermissionsResult so that results of any other permission request are
     * ignored.
     */
    private int permissionRequestCode = 101;
    /**
     * Every entry must be granted before the camera starts; hasPermissions checks all of them.
     */
    private final String[] requiredPermissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Found in onCreate. Its laid-out size configures the preview, and onSurfaceTextureReady
     * re-adds it and sets its transform.
     */
    TextureView textureView;

    /**
     * Returns false at the first permission not granted, and true only when each one in
     * requiredPermissions is granted.
     */
    private boolean hasPermissions(){
        for (String permission : requiredPermissions){
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Reads the view finder's current size, so it must run after layout; before layout both sizes
     * are 0.
     */
    private void startCamera(){
        CameraX.f();

        // The ratio comes straight from the view, for example a 1080x1920 view gives 1080:1920,
        // which is 9:16.
        Rational aspectRatio = new Rational(textureView.getWidth(), textureView.getHeight());
        Size screen = new Size(textureView.getWidth(), textureView.getHeight());

        PreviewConfig.Builder previewConfigBuilder = new PreviewConfig.Builder();
        previewConfigBuilder.setTargetAspectRatio(aspectRatio);
        previewConfigBuilder.b(screen);

        PreviewConfig previewConfig = previewConfigBuilder.build();
        Preview preview = new Preview(previewConfig);
        preview.setOnPreviewOutputUpdateListener(new SurfaceProviderCallback(this));

        ImageCaptureConfig.Builder imageCaptureConfigBuilder = new ImageCaptureConfig.Builder();
        // MIN_LATENCY makes CameraX favour capture speed over image quality.
        imageCaptureConfigBuilder.setCaptureMode(ImageCapture.CaptureMode.MIN_LATENCY);
        imageCaptureConfigBuilder.b(getWindowManager().getDefaultDisplay().getRotation());
        ImageCaptureConfig imageCaptureConfig = imageCaptureConfigBuilder.build();
        ImageCapture imageCapture = new ImageCapture(imageCaptureConfig);

        // The capture button is wired only here, so taps do nothing until the camera has started.
        // The listener keeps this ImageCapture instance.
        View btnCapture = findViewById(R.id.imgCapture);
        btnCapture.setOnClickListener(new CaptureClickListener(this, imageCapture));

        // Binding to the lifecycle lets CameraX open and close the camera as this activity starts
        // and stops.
        CameraX.bindToLifecycle(this, preview, imageCapture);
    }

    /**
     * Rotates the view finder about its centre by the negative of the display rotation. For a
     * 1080x1920 view in ROTATION_90 this is -90 degrees about (540, 960). A fresh Matrix each call
     * keeps rotations from adding up.
     */
    private void updateTextureRotation() {
        int rotationDgr;
        Matrix matrix = new Matrix();
        float w = textureView.getMeasuredWidth();
        float h = textureView.getMeasuredHeight();

        float centerX = w/2f;
        float centerY = h/2f;

        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        switch(rotation){
            case Surface.ROTATION_0:
                rotationDgr = 0;
                break;
            case Surface.ROTATION_90:
                rotationDgr = 90;
                break;
            case Surface.ROTATION_180:
                rotationDgr = 180;
                break;
            case Surface.ROTATION_270:
                rotationDgr = 270;
                break;
            default:
                // An unrecognised rotation value leaves the current transform untouched.
                return;
        }

        // The preview turns against the display, so it stays upright.
        matrix.postRotate(-rotationDgr, centerX, centerY);
        textureView.setTransform(matrix);
    }

    public void onSurfaceTextureReady(Preview.PreviewOutput outputFileResults) {
        // Re-attach the view finder so it takes the new surface texture
        ViewGroup parent = (ViewGroup) textureView.getParent();
        parent.removeView(textureView);
        // Index 0 puts the view finder first among its siblings, so it is drawn beneath them.
        parent.addView(textureView, 0);
        textureView.setSurfaceTexture(outputFileResults.getSurfaceTexture());
        // Applied after the new texture is attached, so the transform applies to what is now
        // shown.
        updateTextureRotation();
    }

    /**
     * Saves to the external storage root under the current millisecond count with a .png
     * extension. Two shots in the same millisecond would share a name. The outcome is reported to
     * an ImageSaveCallback built with this activity.
     */
    public void onCaptureClick(ImageCapture imageCapture, View v) {
        imageCapture.takePicture(
                new File(Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".png"),
                new ImageSaveCallback(this)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camerax);

        textureView = (TextureView) findViewById(R.id.view_finder);

        // Started once the view finder is laid out, so its size is known.
        if (hasPermissions())
            textureView.post(() -> {
                try {
                    startCamera();
                }
                catch (Exception ex){
                    // Catching here keeps a failure in startCamera from escaping the posted
                    // runnable.
                    n.a.a_2.a(ex);
                }
            });
        else
            ActivityCompat.requestPermissions(this, requiredPermissions, permissionRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode)
            return;

        // Checks the actual grant state rather than grantResults. On this path startCamera runs
        // directly, without the post and without the try/catch used in onCreate.
        if (hasPermissions())
            startCamera();
        else {
            // If any required permission is still denied, the user is told and the screen closes.
            Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
