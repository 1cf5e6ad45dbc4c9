/*
 * Removes eye bags through the makeup engine. process clones the source Mat and has RemoveEyeBag
 * change the clone in place at the current intensity, then returns the clone instead of the given
 * dst. m_bInited blocks processing until init or setIntensity runs. m_bProcess refuses intensity
 * changes and nested passes while the native call is under way. getMaskedImage writes the base
 * class's mDst into a checked history bitmap.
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

public class EyeBagTool extends CVBaseTool {

    /**
     * Strength sent to RemoveEyeBag; setIntensity changes it and asks for a redraw.
     */
    public float intensity = 0.85f;

    private boolean m_bInited = false;
    private boolean m_bProcess = false;

    Rect            rtROI = new Rect();
    private Context context;

    public EyeBagTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
        TYPE = Tools.TOOLS_TYPE.EYE_BAG;
        resetROIRect();
        this.context = context;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix matrix)  {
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
        // src here is the base class's source Bitmap, not a Mat. The target must match its width,
        // height and pixel config.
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
            // Utils.matToBitmap needs equal sizes, so a resized copy is made. The caller must use
            // the returned bitmap, not the one it passed in.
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

        // The automatic strength is 0.1 when the first entry of gbMagicStatusArray is true, and
        // 0.85 otherwise.
        intensityAuto = GlobalObject.getInstance().gbMagicStatusArray[0] ? 0.1f : 0.85f;
    }

    @Override
    public org.opencv.core.Mat process(Mat src, Mat dst, org.opencv.core.Rect roi) {
        if (!m_bInited) {
            return dst;
        }

        if (dst != null) {
            // The given dst is released because a new clone is returned in its place.
            dst.release();
        }

        Mat inMat = src.clone();

        // If the makeup engine is not ready, the clone is returned unchanged.
        if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
            m_bProcess = true;
            if (!inMat.empty()) {
                TalmeniaApp.getMakeupEngineInterface().RemoveEyeBag(inMat.getNativeObjAddr(), intensity);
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
    public void setAutoMode(boolean isAuto) {

    }

    @Override
    public void setBitmapFromHistory(Bitmap bitmaptmp) {

    }

    public void setIntensity(float scale) {
        if (m_bProcess) {
            return;
        }
        intensity = scale;

        m_bInited = true;

        invalidate(null);
    }
}
