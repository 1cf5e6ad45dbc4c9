/*
 * A face-slimming tool. Once init has run, each process call returns a fresh clone of the input
 * that the makeup engine has slimmed in place using chinIntensity and widthIntensity. If the
 * makeup engine has not been initialised, the clone is returned untouched. m_bProcess is set
 * around the engine call. While it is set, a further process call returns the plain clone, and the
 * setters ignore changes. Each setter that accepts a value triggers a redraw through invalidate.
 * getMaskedImage copies mDst into a caller-supplied mutable bitmap.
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

public class SlimTool extends CVBaseTool {
    public float chinIntensity = 0f;
    public float widthIntensity = 0f;
    /**
     * The ROI rectangle starts empty and resetROIRect empties it again.
     */
    Rect rtROI = new Rect();
    SLIM_MODE m_SlimMode;
    private boolean m_bInited = false;
    private boolean m_bProcess = false;
    private Context context ;

    public SlimTool(@NonNull Context context, FilterToolsBar toolBarView) {
        super();
        TYPE = Tools.TOOLS_TYPE.SLIM;
        resetROIRect();
        this.context = context;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);
    }

    @Override
    public Bitmap getMaskedImage(Bitmap bitmap) {
        // The destination must be mutable, init must have set src, and the bitmap must match src
        // in width, height and config. Any violation throws.
        if (!bitmap.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        if (src == null) {
            throw new IllegalStateException("Tool not initialized");
        }
        if (bitmap.getWidth() != src.getWidth() || bitmap.getHeight() != src.getHeight() || !bitmap.getConfig().equals(src.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }
        // If mDst has a different size from the bitmap, a scaled copy is made. In that case the
        // returned bitmap is a new object, not the argument.
        if (bitmap.getWidth() != mDst.width() || bitmap.getHeight() != mDst.height()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, mDst.width(), mDst.height(), false);
        }
        Utils.matToBitmap(mDst, bitmap);
        return bitmap;
    }

    @Override
    public Bitmap getBitmapForHistory(Rect calculatedRect) {
        return null;
    }

    @Override
    public void setBitmapFromHistory(Bitmap bitmap) {

    }

    @Override
    public Rect getROIRect() {
        return rtROI;

    }

    @Override
    public void resetROIRect() {
        rtROI.setEmpty();
    }

    @Override
    public Mat process(Mat intput, Mat dst, org.opencv.core.Rect m) {

        if (!m_bInited) {
            return dst;
        }

        // The caller's dst is released and replaced by the returned clone. The caller must
        // therefore use the return value.
        if (dst != null) {
            dst.release();
        }

        Mat ret = intput.clone();

        if (!GlobalObject.getInstance().getMakeupInited()) {
            return ret;
        }
        if (m_bProcess) {
            return ret;
        }

        m_bProcess = true;
        if (!ret.empty()) {
            TalmeniaApp.getMakeupEngineInterface().SlimFace(ret.getNativeObjAddr(), chinIntensity, widthIntensity);
        }
        m_bProcess = false;
        return ret;
    }

    @Override
    public void init(Bitmap source) throws OutOfMemoryError {
        super.init(source);
        // Both intensities start at 0.05 when flag 5 of the global status array is set, and at
        // 0.25 otherwise.
        chinIntensity = GlobalObject.getInstance().gbMagicStatusArray[5] ? 0.05f : 0.25f;
        widthIntensity = GlobalObject.getInstance().gbMagicStatusArray[5] ? 0.05f : 0.25f;
        m_bInited = true;
        m_SlimMode = SLIM_MODE.SLIM_FACE_CHIN;
    }

    public void setChinIntensity(float intensity) {
        if (m_bProcess) {
            return;
        }

        chinIntensity = intensity;
        super.invalidate(null);
    }

    public void setWidthIntensity(float intensity) {
        if (m_bProcess) {
            return;
        }

        widthIntensity = intensity;
        super.invalidate(null);
    }

    /**
     * A mode equal to the current one is ignored, so no redraw is requested.
     */
    public void setSlimMode(SLIM_MODE mode) {
        if (m_bProcess) {
            return;
        }

        if (m_SlimMode == mode) {
            return;
        }

        m_SlimMode = mode;
        m_bInited = true;
        super.invalidate(null);
    }

    public SLIM_MODE getSlimMode() {
        return m_SlimMode;
    }


    @Override
    public void setAutoMode(boolean bMode) {
    }

    public enum SLIM_MODE {
        SLIM_FACE_CHIN,
        SLIM_FACE_WIDTH
    }
}
