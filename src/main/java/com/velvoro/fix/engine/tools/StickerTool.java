/*
 * A sticker tool that registers the STICKER type and stores its context. process and
 * getMaskedImage return null, and getROIRect has no rectangle. init only sets the inited and none
 * flags. It does not call the base init, so the base class receives no source bitmap from it.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.annotation.NonNull;

import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;

import org.opencv.core.Mat;

public class StickerTool extends CVBaseTool {
    /**
     * These defaults are assigned here and not changed anywhere in this class.
     */
    private float intensity = 0.5f;
    private float gloss = 0.3f;
    private boolean m_bGloss = true;
    private boolean m_bInited = false;
    private boolean m_bNone = false;
    private boolean m_bProcess = false;
    public int mColor = Color.WHITE;
    private Context context ;

    public StickerTool(@NonNull Context context, FilterToolsBar toolBarView) {
        super();
        TYPE = Tools.TOOLS_TYPE.STICKER;
        resetROIRect();
        this.context = context;
    }

    @Override
    public Bitmap getMaskedImage(Bitmap sourceBitmap) {
        return null;
    }

    @Override
    public Rect getROIRect() {
        return null;
    }

    @Override
    public void resetROIRect() {

    }

    @Override
    public Mat process(Mat srcMat, Mat dstMat, org.opencv.core.Rect calculatedRect) {
        return null;
    }

    @Override
    public void init(Bitmap bitmap) throws OutOfMemoryError {
        m_bInited = true;
        m_bNone = false;
    }
}
