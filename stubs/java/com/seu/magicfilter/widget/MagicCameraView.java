// Stand-in for the MagicCamera library's camera view (not served): it shows the camera preview in
// a TextureView. The beauty renderer is not rebuilt: its settings and the face landmarks are only
// kept.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.seu.magicfilter.camera.CameraEngine;

public class MagicCameraView extends TextureView implements TextureView.SurfaceTextureListener {
    public interface ExceptionListener {
        void onCameraException(Exception e);
    }

    private ExceptionListener exceptionListener;
    private final float[] beauty = new float[6];
    private float[] landmarks;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }

    public void setNoseParam(float value) {
        beauty[0] = value;
    }

    public void setSmoothParam(float value) {
        beauty[1] = value;
    }

    public void setWhitenParam(float value) {
        beauty[2] = value;
    }

    public void setEyeParam(float value) {
        beauty[3] = value;
    }

    public void setLipColorParam(float value) {
        beauty[4] = value;
    }

    public void setFaceWidthParam(float value) {
        beauty[5] = value;
    }

    public void setLandmarks(float[] landmarks) {
        this.landmarks = landmarks;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (!CameraEngine.openCamera(surface) && exceptionListener != null) {
            exceptionListener.onCameraException(new IllegalStateException("camera unavailable"));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        CameraEngine.releaseCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
