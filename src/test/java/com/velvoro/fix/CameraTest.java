package com.velvoro.fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.seu.magicfilter.camera.CameraEngine;
import com.velvoro.fix.activities.MainActivity;
import com.velvoro.fix.activities.StartActivity;
import com.velvoro.fix.camera.MyCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

    /** The launcher's "camera" shortcut opens the camera; it shows the face in front of it, takes the picture, and the editor opens on it with the face found. */
    @Test
    public void takesAPictureThatTheEditorOpens() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        android.content.Intent shortcut = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .setData(android.net.Uri.parse("camera"));
        StartActivity start = Editor.launch(shortcut, StartActivity.class);
        MyCameraActivity camera = (MyCameraActivity) Editor.next(start);

        // the host's part: the preview surface appears and the sensor sees a face
        TextureView preview = camera.findViewById(R.id.gl_surfaceview_camera);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 480, 640);
        Camera.Size size = CameraEngine.getCamera().getParameters().getPreviewSize();
        Bitmap scene = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(camera.getResources(), R.drawable.face0), size.width, size.height, true);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            int pixel = scene.getPixel(i % size.width, i / size.width);
            frame[i] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
        }
        shadowOf(CameraEngine.getCamera()).invokePreviewCallback(frame);
        Editor.settle();

        // each face tab's slider keeps its own value: back on the nose tab, the slider shows the nose value again
        com.warkiz.widget.IndicatorSeekBar slider = camera.findViewById(R.id.indicator_seekbar_camera);
        camera.onWindowFocusChanged(true);
        camera.findViewById(R.id.rl_nose).performClick();
        slider.setProgress(80);
        camera.findViewById(R.id.rl_whiten).performClick();
        camera.findViewById(R.id.rl_nose).performClick();
        assertEquals(80, slider.getProgress());

        camera.findViewById(R.id.btn_take_photo).performClick();
        Editor.idle(1000);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Editor.returnResult(camera, start);
        MainActivity opened = (MainActivity) Editor.next(start);
        assertTrue(Editor.until(() -> FaceState.getInstance().isReady()));
        assertEquals(size.width, opened.getImage().getWidth());
        assertEquals(1, FaceState.getInstance().getFaceCount());
    }
}
