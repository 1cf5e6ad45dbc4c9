/*
 * Brightens eyes through the makeup engine. process clones the source Mat, has EyeLighten change
 * the clone in place at the current intensity and returns the clone, releasing the given dst.
 * Processing waits for init or setIntensity, and m_bProcess blocks intensity changes during a
 * native call. getMaskedImage validates a history bitmap and copies the base class's mDst into it.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import androidx.annotation.NonNull;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;

import java.security.InvalidParameterException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class EyeBrightenTool extends CVBaseTool {

    public float intensity = 0.7f;

    private boolean m_bInited = false;
    private boolean m_bProcess = false;

    Rect rtROI = new Rect();
    private Context context;

    public EyeBrightenTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
        TYPE = Tools.TOOLS_TYPE.EYE_BRIGHTEN;
        resetROIRect();
        this.context = context;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);
    }

    @Override
    public Bitmap getBitmapForHistory(Rect dest) {
        return null;
    }

    @Override
    public Bitmap getMaskedImage(Bitmap bitmapForHistory) {

        // check parameters
        if (!bitmapForHistory.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        // src here is the base class's source Bitmap, which shadows nothing in this method. The
        // target must match its size and config.
        if (bitmapForHistory.getWidth() != src.getWidth() ||
                bitmapForHistory.getHeight() != src.getHeight() ||
                !bitmapForHistory.getConfig().equals(src.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        // check if tool initialized
        if (src == null) {
            throw new IllegalStateException("Tool not initialized");
        }
        if (bitmapForHistory.getWidth() != mDst.width() || bitmapForHistory.getHeight() != mDst.height()) {
            // matToBitmap requires matching dimensions, so a resized copy replaces the argument.
            // Callers must keep the return value.
            bitmapForHistory = Bitmap.createScaledBitmap(bitmapForHistory, mDst.width(), mDst.height(), false);
        }
        Utils.matToBitmap(mDst, bitmapForHistory);
        return bitmapForHistory;
    }

    @Override
    public Rect getROIRect() {
        return rtROI;
    }

    @Override
    public void init(Bitmap bitmap) throws OutOfMemoryError {
        super.init(bitmap);

        m_bInited = true;
    }

    @Override
    public org.opencv.core.Mat process(Mat src, Mat dst, org.opencv.core.Rect roi) {
        if (!m_bInited) {
            return dst;
        }

        if (dst != null) {
            dst.release();
        }

        Mat inMat = src.clone();
        // An engine that is not ready, or an empty clone, leaves the image as cloned.
        if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
            m_bProcess = true;
            if (!inMat.empty()) {
                TalmeniaApp.getMakeupEngineInterface().EyeLighten(inMat.getNativeObjAddr(), intensity);
            }
            m_bProcess = false;
        }

        return inMat;
    }

    @Override
    public void resetROIRect() {
        rtROI.setEmpty();
    }

    @Override
    public void setBitmapFromHistory(Bitmap bitmaptmp) {

    }

    public void setIntensity(float scale) {
        // A change during a native pass is dropped rather than queued, so the caller must set it
        // again afterward.
        if (m_bProcess) {
            return;
        }
        intensity = scale;

        m_bInited = true;

        invalidate(null);
    }
}
