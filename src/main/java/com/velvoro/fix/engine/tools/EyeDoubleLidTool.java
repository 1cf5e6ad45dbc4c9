/*
 * Draws double-eyelid lines through the native makeup engine's EyeDoubleLid call. process passes
 * it a clone of the source, an array of two EyeLinerData entries, the number of masks, color bytes
 * and an intensity. setEyeDoubleLid fills up to two entries from the pattern's MaskInfo list. Each
 * entry gets the native address of a mask's alpha plane, the mask size, four eye points, and a
 * position of 0 or 1. The alpha planes stay alive in m_matRgba1 and m_matRgba2, and process is
 * gated by m_bInited, which init sets.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class EyeDoubleLidTool extends CVBaseTool {
	/**
	 * 0 equals Color.TRANSPARENT.
	 */
	public int m_Color = 0;
	private Context context;
	int m_MaskCount = 0;

	public float intensity = 0.50f;

	private boolean m_bInited = false;
	private boolean m_bProcess = false;
	private boolean m_bNone = false;

	/**
	 * These lists hold the alpha Mats whose native addresses are stored in m_Eyeliner_data, so
	 * they must stay alive while the engine uses them.
	 */
	List<Mat> m_matRgba1 = new ArrayList<Mat>(4);
	List<Mat> m_matRgba2 = new ArrayList<Mat>(4);
	public EyeLinerData[] m_Eyeliner_data;

	Rect rtROI = new Rect();

	public EyeDoubleLidTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
		super();
		TYPE = Tools.TOOLS_TYPE.EYE_DOUBLE_LID;
		resetROIRect();
		this.context = context;
		// Two slots, filled from the first and second mask.
		m_Eyeliner_data = new EyeLinerData[2];
		for(int i =0; i<2;++i){
			m_Eyeliner_data[i] = new EyeLinerData();
		}
	}

	@Override
	public void drawGui(Canvas canvas, Matrix matrix) {
		super.drawGui(canvas, matrix);
	}

	@Override
	public Bitmap getBitmapForHistory(Rect arg0) {
		return null;
	}

	@Override
	public Bitmap getMaskedImage(Bitmap bmpOut) {
		if (!bmpOut.isMutable()) {
			throw new InvalidParameterException(
					"Destination bitmap must be mutable.");
		}

		if (src == null) {
			throw new IllegalStateException("Tool not initialized");
		}

		if (bmpOut.getWidth() != src.getWidth()
				|| bmpOut.getHeight() != src.getHeight()
				|| !bmpOut.getConfig().equals(src.getConfig())) {
			throw new InvalidParameterException(
					"Destination bitmap must have same size and type as source bitmap.");
		}

		if (bmpOut.getWidth() != mDst.width()
				|| bmpOut.getHeight() != mDst.height()) {
			bmpOut = Bitmap.createScaledBitmap(bmpOut, mDst.width(),
					mDst.height(), false);
		}
		Utils.matToBitmap(mDst, bmpOut);
		return bmpOut;
	}

	@Override
	public Rect getROIRect() {
		return rtROI;
	}

	@Override
	public void init(Bitmap src) throws OutOfMemoryError {
		super.init(src);
		m_bInited = true;
	}

	@Override
	public Mat process(Mat src, Mat mDst, org.opencv.core.Rect ROIRect) {
		// Before init, the caller's mDst is returned unreleased.
		if (m_bInited == false)
			return mDst;
		byte bytColor[] = com.velvoro.fix.utils.Utils.getColorByte_3(m_Color);

		if (mDst != null) {
			mDst.release();
		}

		// Clone so src is untouched; with m_bNone set, res is returned as an exact copy.
		Mat res = src.clone();
		if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
			m_bProcess = true;
			if (!res.empty() && !m_bNone) {
				// m_MaskCount tells the engine how many entries in m_Eyeliner_data are filled.
				TalmeniaApp.getMakeupEngineInterface().EyeDoubleLid(res.getNativeObjAddr(), m_Eyeliner_data, m_MaskCount,
						bytColor, intensity);
			}
			m_bProcess = false;
		}

		return res;
	}

	@Override
	public void resetROIRect() {
		rtROI.setEmpty();
	}

	@Override
	public void setBitmapFromHistory(Bitmap pat) {

	}

	/**
	 * No equality check, so every call redraws once initialized and not processing.
	 */
	public void setColor(int color) {

		m_Color = color;
		if (m_bInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);
	}

	public void setEyeDoubleLid(PatternInfo pt) {
		if (m_bProcess)
			return;

		m_bNone = false;
		ArrayList<MaskInfo> arMask = pt.getMaskInfoList();

		AssetManager asset = context.getAssets();
		// Element 0 fills slot 0. An empty list throws here, outside the try.
		MaskInfo mi = arMask.get(0);
		m_MaskCount = arMask.size();
		try {
			InputStream buf = asset.open("talmenia/" + mi.getSrc());
			Bitmap maskWhite = BitmapFactory.decodeStream(buf);
			Mat eyeliner = new Mat(maskWhite.getHeight(), maskWhite.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskWhite, eyeliner, false);
			Core.split(eyeliner, m_matRgba1);
			// Stores the address of the split alpha plane, which lives in m_matRgba1, rather than
			// the address of the four-channel Mat.
			m_Eyeliner_data[0].realData = m_matRgba1.get(3).getNativeObjAddr();
			m_Eyeliner_data[0].width = eyeliner.cols();
			m_Eyeliner_data[0].height = eyeliner.rows();
			m_Eyeliner_data[0].eyeleft.x = mi.getEye_left().x;
			m_Eyeliner_data[0].eyeleft.y = mi.getEye_left().y;
			m_Eyeliner_data[0].eyetop.x = mi.getEye_top().x;
			m_Eyeliner_data[0].eyetop.y = mi.getEye_top().y;
			m_Eyeliner_data[0].eyeright.x = mi.getEye_right().x;
			m_Eyeliner_data[0].eyeright.y = mi.getEye_right().y;
			m_Eyeliner_data[0].eyebottom.x = mi.getEye_bottom().x;
			m_Eyeliner_data[0].eyebottom.y = mi.getEye_bottom().y;
			m_Eyeliner_data[0].position = 0;
			// Freeing the four-channel Mat is fine because split copied the alpha plane into
			// m_matRgba1.
			eyeliner.release();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The second slot is filled only for exactly two masks. With one mask, slot 1 keeps its
		// old data, but the count of 1 limits what the engine reads.
		if (m_MaskCount == 2) {
			mi = arMask.get(1);
			try {
				InputStream buf = asset.open("talmenia/" + mi.getSrc());
				Bitmap maskWhite = BitmapFactory.decodeStream(buf);
				Mat eyeliner = new Mat(maskWhite.getHeight(), maskWhite.getWidth(), CvType.CV_8UC4);
				Utils.bitmapToMat(maskWhite, eyeliner, false);
				Core.split(eyeliner, m_matRgba2);
				m_Eyeliner_data[1].realData = m_matRgba2.get(3).getNativeObjAddr();
				m_Eyeliner_data[1].width = eyeliner.cols();
				m_Eyeliner_data[1].height = eyeliner.rows();
				m_Eyeliner_data[1].eyeleft.x = mi.getEye_left().x;
				m_Eyeliner_data[1].eyeleft.y = mi.getEye_left().y;
				m_Eyeliner_data[1].eyetop.x = mi.getEye_top().x;
				m_Eyeliner_data[1].eyetop.y = mi.getEye_top().y;
				m_Eyeliner_data[1].eyeright.x = mi.getEye_right().x;
				m_Eyeliner_data[1].eyeright.y = mi.getEye_right().y;
				m_Eyeliner_data[1].eyebottom.x = mi.getEye_bottom().x;
				m_Eyeliner_data[1].eyebottom.y = mi.getEye_bottom().y;
				m_Eyeliner_data[1].position = 1;
				eyeliner.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Loading may happen before init; the redraw waits until then.
		if (m_bInited == false)
			return;
		invalidate(null);

	}



	public void setIntensity(float value) {
		intensity = value;
		if (m_bInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);

	}

	/**
	 * Unlike EyeColorTool, this sets m_bNone even before init.
	 */
	public void setNone() {
		if (m_bProcess)
			return;
		m_bNone = true;
		invalidate(null);

	}

}
