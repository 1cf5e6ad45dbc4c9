/*
 * Runs the makeup engine's combined Magic effect on a clone of the input matrix, using seven
 * on/off filter switches and one strength value. The constructor turns the source bitmap into a
 * 3-channel matrix, and init hands that matrix to TeethBright, runs SmoothTemplate on a clone of
 * mSrc, picks a default intensity from the face ratio and turns all seven switches on. Setters
 * copy new values in and call invalidate, but are ignored while m_bProcess is set during the
 * native call.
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
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MagicTool extends CVBaseTool {
	private Context context;
	/**
	 * Filled by the constructor and released inside init, so it is only valid between those two
	 * calls.
	 */
	Mat matDiff = null;
	public float intensity = 0.0f;

	private boolean m_bInited = false;
	private boolean m_bProcess = false;

	public boolean[] filterArray;

	public MagicTool(@NonNull Context context, Bitmap src, FilterToolsBar parentToolsBar) {
		TYPE = Tools.TOOLS_TYPE.MAGIC;
		resetROIRect();
		this.context = context;

		// matSrc is filled from src whether or not src is mutable.
		Mat matSrc = new Mat(src.getHeight(), src.getWidth(), CvType.CV_8UC4);
		Utils.bitmapToMat(src, matSrc, false);

		matDiff = new Mat(src.getHeight(), src.getWidth(), CvType.CV_8UC3);
		// The RGBA data is dropped to three channels before being handed to TeethBright in init.
		Imgproc.cvtColor(matSrc, matDiff, Imgproc.COLOR_RGBA2RGB);

		matSrc.release();
	}

	@Override
	public void drawGui(Canvas canvas, Matrix displayMatrix) {
		super.drawGui(canvas, displayMatrix);
	}

	@Override
	public Bitmap getBitmapForHistory(Rect region) {
		return null;
	}

	@Override
	public Bitmap getMaskedImage(Bitmap dst) {
		if (!dst.isMutable())
			throw new InvalidParameterException("Destination bitmap must be mutable.");
		if (src == null) {
			throw new IllegalStateException("Tool not initialized");
		}
		if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight() || !dst.getConfig().equals(src.getConfig()))
			throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
		if(dst.getWidth() != mDst.width() || dst.getHeight() != mDst.height()) {
			Bitmap dstBmpTmp = Bitmap.createScaledBitmap(dst, (int)mDst.width(), (int)mDst.height(), false);
			dst = dstBmpTmp;
		}
		Utils.matToBitmap(mDst, dst);

		return dst;
	}

	@Override
	public Rect getROIRect() {
		return rtROI;
	}

	@Override
	public void init(Bitmap bmp) throws OutOfMemoryError {
		super.init(bmp);
		// Default strength depends on how much of the image the face covers
		intensity = 0.65f;
		// For example, a face ratio of 0.10 fails the first test and passes the second, giving
		// 0.32; anything under 0.08 gives 0.13.
		if(GlobalObject.getInstance().getFaceRatio() >= 0.15)
			intensity = 0.65f;
		else if (GlobalObject.getInstance().getFaceRatio() >= 0.08)
			intensity = 0.32f;
		else
			intensity = 0.13f;

		// The array is only created here, so setFilterArray called before init would fail on the
		// null array.
		filterArray = new boolean[7];
		for (int i = 0; i < filterArray.length; i++)
			filterArray[i] = true;

		// Both clones are released straight after their native calls, and this class never reads
		// them back.
		Mat matTeethBright = mSrc.clone();
		TalmeniaApp.getMakeupEngineInterface().TeethBright(
				matDiff.getNativeObjAddr(),
				matTeethBright.getNativeObjAddr()
		);
		matTeethBright.release();
		// matDiff is released after this one use.
		matDiff.release();

		Mat matSmooth = mSrc.clone();
		TalmeniaApp.getMakeupEngineInterface().SmoothTemplate(
				matSmooth.getNativeObjAddr()
		);
		matSmooth.release();
	}

	@Override
	public Mat process(Mat mat, Mat dst, org.opencv.core.Rect rtROI) {
		// Unlike the other tools, process has no m_bInited check, so it always frees dst and
		// returns a clone.
		if(dst != null)
			dst.release();

		Mat matTmp = mat.clone();
		if(GlobalObject.getInstance().getMakeupInited()) {
			if(!m_bProcess) {
				m_bProcess = true;

				// Magic gets the current filterArray and intensity, so setter changes apply on the
				// next process call.
				if(!matTmp.empty()) {
					TalmeniaApp.getMakeupEngineInterface().Magic(
							matTmp.getNativeObjAddr(),
							filterArray, intensity
					);
				}

				m_bProcess = false;
			}
		}

		return matTmp;
	}

	@Override
	public void resetROIRect() {
		rtROI.setEmpty();
	}

	@Override
	public void setBitmapFromHistory(Bitmap bitmap) {
	}

	Rect rtROI = new Rect();

	public void setFilterArray(boolean[] arr) {
		if(m_bProcess)
			return;

		// An array of any other length is silently ignored, leaving the switches as they were.
		if (arr.length != 7)
			return;

		// Values are copied into the existing array, so later changes to arr do not reach the
		// tool.
		for (int i = 0; i < arr.length; i++)
			filterArray[i] = arr[i];

		m_bInited = true;
		invalidate(null);
	}

	public void setIntensity(float value) {
		if(m_bProcess)
			return;

		// The new value overwrites the face-ratio default chosen in init.
		intensity = value;

		m_bInited = true;
		invalidate(null);
	}

	@Override
	public void setAutoMode(boolean autoMode) {
	}
}
