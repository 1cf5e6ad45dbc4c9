/*
 * Applies an eyebrow makeup effect by passing a clone of the source Mat, two single-channel masks,
 * three anchor points, a color and two intensities to the native makeup engine's RemoveEyebrow
 * call. setEyeBrow reads the first MaskInfo of a pattern, decodes two asset bitmaps, splits each
 * into RGBA channel lists, and copies head, tail and top points into m_Eyebrow_data. process
 * returns its destination unchanged until both a color and a pattern have been set. m_bProcess
 * keeps setters from requesting a redraw while process is running. setNone makes process return a
 * plain copy.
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
import com.talmenia.MakeupEngine.EyeBrowData;

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class EyeBrowTool extends CVBaseTool {
	public int m_Color = Color.WHITE;
	private Context context;
	int m_MaskCount = 0;
	public EyeBrowData m_Eyebrow_data;
	/**
	 * Default strengths passed to the engine; setColorIntensity and setShapeIntensity change them.
	 */
	private float color_intensity = 0.50f;
	private float shape_intensity = 0.75f;
	/**
	 * process only runs when this and m_bPatternInited are both true; setColor or setEyeBrow sets
	 * this flag, and setEyeBrow sets the pattern flag.
	 */
	private boolean m_bColorInited = false;
	private boolean m_bPatternInited = false;
	/**
	 * Set only for the span of the native call; setters check it and skip invalidate while it is
	 * true.
	 */
	private boolean m_bProcess = false;
	private boolean m_bNone = false;

	/**
	 * Receives the four channels of mat_eye_brow_src; only index 3, the alpha plane, reaches the
	 * engine.
	 */
	List<Mat> m_matRgba1 = new ArrayList<Mat>(4);
	Mat mat_eye_brow_src;
	/**
	 * Channels of mat_eye_brow_mask, split the same way; its index 3 is the second mask.
	 */
	List<Mat> m_matRgba2 = new ArrayList<Mat>(4);
	Mat mat_eye_brow_mask;

	Rect rtROI = new Rect();

	@SuppressWarnings("unused")
	public EyeBrowTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
		super();
		TYPE = Tools.TOOLS_TYPE.EYE_BROW;
		resetROIRect();
		this.context = context;
		m_Eyebrow_data = new EyeBrowData();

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
	}

	@Override
	public Mat process(Mat src, Mat mDst, org.opencv.core.Rect ROIRect) {
		// Before a color and a pattern are both set, the caller's mDst is returned unreleased.
		if (m_bColorInited == false || m_bPatternInited == false)
			return mDst;
		byte bytColor[] = com.velvoro.fix.utils.Utils.getColorByte_3(m_Color);
		if (mDst != null) {
			// The old destination is freed because a new Mat is returned; callers must use the
			// return value.
			mDst.release();
		}

		// Working on a clone keeps src unchanged; the engine writes into res by native address.
		Mat res = src.clone();
		if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
			m_bProcess = true;
			// With m_bNone set, res stays an exact copy of src.
			if (!res.empty() && !m_bNone) {
				TalmeniaApp.getMakeupEngineInterface().RemoveEyebrow(res.getNativeObjAddr(),
						m_matRgba1.get(3).getNativeObjAddr(),
						m_matRgba2.get(3).getNativeObjAddr(),
						m_Eyebrow_data, bytColor,
						color_intensity, shape_intensity);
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

	public void setColor(int color) {
		// Passing the current value, including the initial white, returns before m_bColorInited is
		// set.
		if (m_Color == color)
			return;
		m_Color = color;
		m_bColorInited = true;
		if (m_bProcess)
			return;
		invalidate(null);
	}

	public void setColorIntensity(float intensity) {
		if (color_intensity == intensity)
			return;
		color_intensity = intensity;
		if (m_bColorInited == false || m_bPatternInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);
	}

	public void setEyeBrow(PatternInfo pt) {
		if (m_bProcess){
			return;
		}

		// Choosing a pattern before any color gives a transparent color, so process can still run.
		if (m_bColorInited == false){
			m_Color = Color.TRANSPARENT;
			m_bColorInited = true;
		}

		m_bPatternInited = true;
		m_bNone = false;
		ArrayList<MaskInfo> arMask = pt.getMaskInfoList();

		AssetManager asset = context.getAssets();
		// Only the first MaskInfo is read, and m_MaskCount records the list size. An empty list
		// throws here, outside the try.
		MaskInfo mi = arMask.get(0);
		m_MaskCount = arMask.size();
		try {
			InputStream buf = asset
					.open("talmenia/" + mi.getShapesrc());
			Bitmap maskWhite = BitmapFactory.decodeStream(buf);
			// The previous shape Mat is freed before a new one is allocated.
			if(mat_eye_brow_src != null){
				mat_eye_brow_src.release();
				mat_eye_brow_src = null;
			}

			mat_eye_brow_src = new Mat(maskWhite.getHeight(),
					maskWhite.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskWhite, mat_eye_brow_src, false);
			Core.split(mat_eye_brow_src, m_matRgba1);

			InputStream buf2 = asset.open("talmenia/" + mi.getSrc());
			Bitmap maskBlack = BitmapFactory.decodeStream(buf2);

			mat_eye_brow_mask = new Mat(maskBlack.getHeight(),
					maskBlack.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskBlack, mat_eye_brow_mask, false);
			Core.split(mat_eye_brow_mask, m_matRgba2);

			// Anchor points go into the shared EyeBrowData that process passes to the engine.
			m_Eyebrow_data.eye_browhead.x = mi.getBrowhead().x;
			m_Eyebrow_data.eye_browhead.y = mi.getBrowhead().y;
			m_Eyebrow_data.eye_browtail.x = mi.getBrowtail().x;
			m_Eyebrow_data.eye_browtail.y = mi.getBrowtail().y;
			m_Eyebrow_data.eye_browtop.x = mi.getBrowtop().x;
			m_Eyebrow_data.eye_browtop.y = mi.getBrowtop().y;
		} catch (Exception e) {
			// Load errors are only printed; the init flags stay set and invalidate still runs.
			e.printStackTrace();
		}
		invalidate(null);
	}

	public void setNone() {
		if (m_bProcess)
			return;
		m_bNone = true;
		invalidate(null);
	}

	public void setShapeIntensity(float intensity) {
		if (shape_intensity == intensity)
			return;
		shape_intensity = intensity;
		if (m_bColorInited == false || m_bPatternInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);
	}
}
