/*
 * Recolors eyes through the native makeup engine's EyeColor call. process passes it a clone of the
 * source, the full four-channel Mat from the pattern's image, the alpha plane of the pattern's
 * mask, color bytes, a scale and an intensity. Processing is gated by m_bInited, which init sets,
 * and not by pattern selection. process checks that both pattern Mats are loaded and non-empty,
 * and otherwise returns a plain copy. Setters store their value at once but redraw only after init
 * and outside a running process.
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

import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class EyeColorTool extends CVBaseTool {
	public int m_Color = Color.WHITE;
	private Context context;
	int m_MaskCount = 0;

	private float intensity = 0.3f;
	/**
	 * Offset added to 1.0 before reaching the engine, so 0 gives a scale of 1.0.
	 */
	private float contactScale = 0.0f;
	private boolean m_bInited = false;
	private boolean m_bProcess = false;
	private boolean m_bNone = false;
	List<Mat> m_matRgba1 = new ArrayList<Mat>(4);
	Mat mat_eye_src;
	List<Mat> m_matRgba2 = new ArrayList<Mat>(4);
	Mat mat_eye_mask;

	Rect rtROI = new Rect();

	public EyeColorTool(@NonNull Context context, FilterToolsBar filterToolsBar) {
		super();
		TYPE = Tools.TOOLS_TYPE.EYE_COLOR;
		resetROIRect();
		this.context = context;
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
		// Set after the base init so that setters and process start working from this point on.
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

		Mat res = src.clone();
		if (GlobalObject.getInstance().getMakeupInited() && !m_bProcess) {
			m_bProcess = true;
			// The size and emptiness checks let process run safely before any pattern has loaded
			// or after a failed load.
			if (!res.empty() && mat_eye_src != null && !mat_eye_src.empty() &&  m_matRgba2.size() == 4 && !m_matRgba2.get(3).empty() && !m_bNone) {
				TalmeniaApp.getMakeupEngineInterface().EyeColor(res.getNativeObjAddr(),
						mat_eye_src.getNativeObjAddr(),
						m_matRgba2.get(3).getNativeObjAddr(), bytColor,
						contactScale + 1.0f, intensity);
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
	 * With bInvalidate false, the color is stored without a redraw, so the caller can batch
	 * changes.
	 */
	public void setColor(int color, boolean bInvalidate) {
		if (m_Color == color)
			return;
		m_Color = color;
		if (m_bInited == false)
			return;
		if (m_bProcess)
			return;
		if(bInvalidate)
			invalidate(null);

	}

	public void setContactScale(float scale) {
		// Unlike the other setters this has no equality check, so an unchanged value still redraws
		// once initialized.
		contactScale = scale;
		if (m_bInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);

	}

	public void setEyePattern(PatternInfo pt) {
		if (m_bProcess)
			return;
		
		m_bNone= false;
		ArrayList<MaskInfo> arMask = pt.getMaskInfoList();

		AssetManager asset = context.getAssets();
		// Only the first MaskInfo supplies images. An empty list throws here, outside the try.
		MaskInfo mi = arMask.get(0);
		m_MaskCount = arMask.size();
		try {
			InputStream buf = asset
					.open("talmenia/" + mi.getImagesrc());
			Bitmap maskWhite = BitmapFactory.decodeStream(buf);
			// The previous image Mat is freed before being replaced.
			if(mat_eye_src != null){
				mat_eye_src.release();
				mat_eye_src = null;
			}

			mat_eye_src = new Mat(maskWhite.getHeight(),
					maskWhite.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskWhite, mat_eye_src, false);
			Core.split(mat_eye_src, m_matRgba1);

			InputStream buf2 = asset
					.open("talmenia/" + mi.getSrc());
			Bitmap maskBlack = BitmapFactory.decodeStream(buf2);

			mat_eye_mask = new Mat(maskBlack.getHeight(),
					maskBlack.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskBlack, mat_eye_mask, false);
			// Fills m_matRgba2, whose alpha plane process passes to the engine.
			Core.split(mat_eye_mask, m_matRgba2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A pattern may be loaded before init; the redraw then waits for the first process.
		if (m_bInited == false)
			return;
		invalidate(null);

	}

	public void setIntensity(float value) {
		if (intensity == value)
			return;
		intensity = value;
		if (m_bInited == false)
			return;
		if (m_bProcess)
			return;
		invalidate(null);

	}

	public void setNone() {
		if (m_bProcess)
			return;
		
		// Before init, the call is ignored and m_bNone keeps its value.
		if(m_bInited == false)
			return;
		
		m_bNone = true;
		invalidate(null);

	}

}
