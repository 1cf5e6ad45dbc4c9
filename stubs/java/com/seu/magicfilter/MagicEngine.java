// Stand-in for the MagicCamera library (not served): takes pictures with the camera behind a
// camera view and switches between the cameras.
package com.seu.magicfilter;

import android.hardware.Camera;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MagicEngine {
    private final MagicCameraView cameraView;

    private MagicEngine(MagicCameraView cameraView) {
        this.cameraView = cameraView;
    }

    public static class Builder {
        public MagicEngine build(MagicCameraView cameraView) {
            return new MagicEngine(cameraView);
        }
    }

    /** Saves the next picture as JPEG to the file; the listener gets the path, or null on failure. */
    public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            listener.onSaved(null);
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
                listener.onSaved(file.getAbsolutePath());
            } catch (IOException e) {
                listener.onSaved(null);
            }
            cam.startPreview();
        });
    }

    public void switchCamera() {
        CameraEngine.switchCamera(cameraView.getSurfaceTexture());
    }
}
