// Stand-in for the MagicCamera library (not served): the camera device, opened through Android's
// camera API, whose preview frames go to the preview callback.
package com.seu.magicfilter.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public class CameraEngine {
    private static Camera camera;
    private static int cameraId = 0;
    private static Camera.PreviewCallback previewCallback;

    public static void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    public static Camera getCamera() {
        return camera;
    }

    public static boolean openCamera(SurfaceTexture texture) {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            return true;
        } catch (Exception e) {
            camera = null;
            return false;
        }
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void switchCamera(SurfaceTexture texture) {
        releaseCamera();
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        openCamera(texture);
    }
}
