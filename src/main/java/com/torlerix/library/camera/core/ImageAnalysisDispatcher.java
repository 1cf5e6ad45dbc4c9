/*
 * Fans each analysis frame out to every registered FrameListener, passing the frame's d1 value,
 * crop rect and planes, then closes the frame.
 */
package com.torlerix.library.camera.core;

import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.library.camera.api.interfaces.FrameListener;

import java.util.ArrayList;

public final class ImageAnalysisDispatcher implements ImageAnalysis.Analyzer {
    private final ArrayList<FrameListener> listeners = new ArrayList<>();

    public void addListener(FrameListener listener) {
        listeners.add(listener);
    }

    @Override
    public void analyze(ImageProxy image) {
        for (FrameListener it : this.listeners) {
            int rotation = image.d1();
            Rect cropRect = image.getCropRect();
            ImageProxy.PlaneProxy[] planes = image.getPlanes();
            it.onFrame(rotation, cropRect, planes);
        }
        // Closed once after all listeners return, so listeners must finish with the planes inside
        // onFrame. With no listeners, the frame is closed at once.
        image.close();
    }
}
