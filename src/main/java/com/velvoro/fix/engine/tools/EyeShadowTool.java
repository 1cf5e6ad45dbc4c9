/*
 * Paints eye shadow on a face through the makeup engine, using up to two mask images loaded from
 * app assets. setEyeShadow decodes each mask, keeps its alpha channel in a channel list, and fills
 * an EyeLinerData entry with that channel's native address, size and four eye anchor points.
 * process releases the old result and clones the source. Once the makeup engine is ready, it
 * applies the shadow with the current color, intensity and mask count, so each pass starts fresh.
 * setColor, setIntensity and setNone request a redraw only after init and while no pass is
 * running.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import androidx.annotation.NonNull;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.utils.xmlparse.MaskInfo;
import com.velvoro.fix.utils.xmlparse.PatternInfo;
import com.talmenia.MakeupEngine.EyeLinerData;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class EyeShadowTool extends CVBaseTool {
    private boolean m_bInited;
    /**
     * Set while the engine call runs. process skips the call, and the setters skip their redraw,
     * while it is set.
     */
    private boolean m_bProcess;
    /**
     * Channels split from each mask. Index 3, the alpha channel, must stay alive for the engine
     * calls, because only its native address is stored in m_Eyeliner_data.
     */
    List<Mat> m_matRgba1;
    List<Mat> m_matRgba2;
    public float intensity;
    public int m_Color;
    public EyeLinerData[] m_Eyeliner_data;
    private Context context;
    Rect rtROI;
    /**
     * Mask count of the last loaded pattern, passed to the engine; only a count of exactly 2 loads
     * the second mask.
     */
    int m_MaskCount;
    /**
     * When set, process returns a plain copy of the source; setEyeShadow clears it.
     */
    private boolean m_bNone;

    public EyeShadowTool(@NonNull Context context, FilterToolsBar filterToolsBar)
    {
        m_Color = Color.WHITE;
        m_MaskCount = 0;
        intensity = 0.5f;
        m_bInited = false;
        m_bProcess = false;
        m_bNone = false;
        m_matRgba1 = new ArrayList<>(4);
        m_matRgba2 = new ArrayList<>(4);
        rtROI = new Rect();

        this.TYPE = Tools.TOOLS_TYPE.EYE_SHADOW;
        // rtROI must already exist here, since resetROIRect empties it.
        resetROIRect();

        this.context = context;
        m_Eyeliner_data = new EyeLinerData[2];
        for(int i = 0; i < 2; i++) {
            m_Eyeliner_data[i] = new EyeLinerData();
        }
    }

    @Override
    public void resetROIRect() {
        rtROI.setEmpty();
    }

    @Override
    public Rect getROIRect() {
        return rtROI;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix transformation) {
        super.drawGui(canvas, transformation);
    }

    @Override
    public Bitmap getBitmapForHistory(Rect cutRect) {
        return null;
    }

    @Override
    public void setBitmapFromHistory(Bitmap bitmap) {

    }

    @Override
    public void init(Bitmap source) throws OutOfMemoryError {
        super.init(source);
        m_bInited = true;
    }

    @Override
    public Bitmap getMaskedImage(Bitmap dstBmp) {
        // Requires a mutable bitmap matching the source in size and config, then fills it with the
        // current result.
        if (src == null) throw new IllegalStateException("Tool not initialized");
        if (!dstBmp.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }
        if (dstBmp.getWidth() != src.getWidth() || dstBmp.getHeight() != src.getHeight() || !dstBmp.getConfig().equals(src.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if (dstBmp.getWidth() != mDst.width() || dstBmp.getHeight() != mDst.height()) {
            dstBmp = Bitmap.createScaledBitmap(dstBmp, mDst.width(), mDst.height(), false);
        }
        Utils.matToBitmap(mDst, dstBmp);
        return dstBmp;
    }

    @Override
    public Mat process(Mat src, Mat dst, org.opencv.core.Rect m_RoiMatRectInSrcImg) {
        // Before init, the result passed in comes back unchanged.
        if (!m_bInited)
            return dst;

        byte color_3[] = com.velvoro.fix.utils.Utils.getColorByte_3(m_Color);

        // Releasing the old result and cloning the source means a new color or intensity replaces
        // the previous shadow instead of stacking on it.
        if(dst != null)
            dst.release();
        dst = src.clone();

        // Until the makeup engine is initialized, the output is a plain copy of the source.
        if(GlobalObject.getInstance().getMakeupInited())
        {
            if(!m_bProcess)
            {
                m_bProcess = true;
                if(!dst.empty() && !m_bNone)
                    TalmeniaApp.getMakeupEngineInterface().EyeShadow(
                            dst.getNativeObjAddr(),
                            m_Eyeliner_data,
                            m_MaskCount,
                            color_3,
                            intensity);
                m_bProcess = false;
            }
        }
        return dst;
    }

    public void setColor(int color)
    {
        // Stored even before init and picked up by the next process pass.
        m_Color = color;
        if(!m_bInited)
            return;

        if(m_bProcess)
            return;

        invalidate(null);
    }

    public void setEyeShadow(PatternInfo data)
    {
        if(m_bProcess)
            return;

        m_bNone = false;

        ArrayList<MaskInfo> maskInfoList = data.getMaskInfoList();
        AssetManager assetManager = context.getAssets();
        // The first mask is always read; an empty mask list throws here, since this get lies
        // outside the try block.
        MaskInfo maskInfo1 = maskInfoList.get(0);

        m_MaskCount = maskInfoList.size();

        try {
            InputStream istr = assetManager.open("talmenia/" + maskInfo1.getSrc());
            Bitmap bm = BitmapFactory.decodeStream(istr);

            Mat matRgbaImg = new Mat(bm.getHeight(),bm.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bm, matRgbaImg, false);
            // split writes new per-channel Mats into the list, so releasing matRgbaImg below
            // leaves the stored alpha channel intact.
            Core.split(matRgbaImg, m_matRgba1);
            m_Eyeliner_data[0].realData = m_matRgba1.get(3).getNativeObjAddr();
            m_Eyeliner_data[0].width = matRgbaImg.cols();
            m_Eyeliner_data[0].height = matRgbaImg.rows();
            m_Eyeliner_data[0].eyeleft.x = maskInfo1.getEye_left().x;
            m_Eyeliner_data[0].eyeleft.y = maskInfo1.getEye_left().y;
            m_Eyeliner_data[0].eyetop.x = maskInfo1.getEye_top().x;
            m_Eyeliner_data[0].eyetop.y = maskInfo1.getEye_top().y;
            m_Eyeliner_data[0].eyeright.x = maskInfo1.getEye_right().x;
            m_Eyeliner_data[0].eyeright.y = maskInfo1.getEye_right().y;
            m_Eyeliner_data[0].eyebottom.x = maskInfo1.getEye_bottom().x;
            m_Eyeliner_data[0].eyebottom.y = maskInfo1.getEye_bottom().y;
            m_Eyeliner_data[0].position = 0;

            matRgbaImg.release();
        }
        catch(Exception ex)
        {
            // A failed load only logs; slot 0 keeps whatever data it held before.
            ex.printStackTrace();
        }

        // Masks beyond the second are never loaded.
        if(m_MaskCount == 2)
        {
            MaskInfo maskInfo2 = maskInfoList.get(1);
            try {
                InputStream istr = assetManager.open("talmenia/" + maskInfo2.getSrc());
                Bitmap bm = BitmapFactory.decodeStream(istr);

                Mat matRgbaImg = new Mat(bm.getHeight(),bm.getWidth(), CvType.CV_8UC4);
                Utils.bitmapToMat(bm, matRgbaImg, false);
                Core.split(matRgbaImg, m_matRgba2);
                m_Eyeliner_data[1].realData = m_matRgba2.get(3).getNativeObjAddr();
                m_Eyeliner_data[1].width = matRgbaImg.cols();
                m_Eyeliner_data[1].height = matRgbaImg.rows();
                m_Eyeliner_data[1].eyeleft.x = maskInfo2.getEye_left().x;
                m_Eyeliner_data[1].eyeleft.y = maskInfo2.getEye_left().y;
                m_Eyeliner_data[1].eyetop.x = maskInfo2.getEye_top().x;
                m_Eyeliner_data[1].eyetop.y = maskInfo2.getEye_top().y;
                m_Eyeliner_data[1].eyeright.x = maskInfo2.getEye_right().x;
                m_Eyeliner_data[1].eyeright.y = maskInfo2.getEye_right().y;
                m_Eyeliner_data[1].eyebottom.x = maskInfo2.getEye_bottom().x;
                m_Eyeliner_data[1].eyebottom.y = maskInfo2.getEye_bottom().y;
                m_Eyeliner_data[1].position = 1;

                matRgbaImg.release();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // Before init the mask data is stored, but no redraw is requested.
        if(!m_bInited)
            return;

        invalidate(null);
    }

    public void setIntensity(float d)
    {
        // Stored regardless; the redraw happens only when initialized and idle.
        intensity = d;
        if(!m_bInited)
            return;

        if(m_bProcess)
            return;

        invalidate(null);
    }

    public void setNone()
    {
        // Ignored during a pass or before init, leaving the previous shadow in place.
        if(m_bProcess)
            return;

        if(!m_bInited)
            return;

        m_bNone = true;
        invalidate(null);
    }
}
