/*
 * Removes red eye through the makeup engine's RemoveRedEye call on a clone of the matrix passed to
 * process, and getMaskedImage writes mDst into a bitmap. setRedEye stores the on/off choice, sets
 * m_bInited and calls invalidate, so process does nothing until setRedEye has been called at least
 * once. m_bProcess is set during the native call, and setRedEye is ignored while it is set.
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

public class RedEyeTool extends CVBaseTool{
	private Context context;
	/**
	 * Read by process each time; false means the returned clone is left unchanged.
	 */
	public boolean m_bRedEye = false;

	private boolean m_bInited = false;
	private boolean m_bProcess = false;

	public RedEyeTool(@NonNull Context context, FilterToolsBar parentToolsBar) {
		TYPE = Tools.TOOLS_TYPE.EYE_RED;
		resetROIRect();
		this.context = context;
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
		// init does not set m_bInited here; only setRedEye does.
		super.init(bmp);
	}

	@Override
	public Mat process(Mat mat, Mat dst, org.opencv.core.Rect rtROI) {
		// Until setRedEye runs, dst is returned as is and not released.
		if(!m_bInited)
			return dst;

		if(dst != null)
			dst.release();

		Mat matTmp = mat.clone();
		if(GlobalObject.getInstance().getMakeupInited()) {
			if(!m_bProcess) {
				m_bProcess = true;
				// After setRedEye(false), process still frees dst and returns an untouched clone
				// rather than the old output.
				if(m_bRedEye && !matTmp.empty()) {
					TalmeniaApp.getMakeupEngineInterface().RemoveRedEye(
							matTmp.getNativeObjAddr());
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

	/**
	 * Set up before the constructor body runs, so resetROIRect there has a Rect to clear.
	 */
	Rect rtROI = new Rect();

	public void setRedEye(boolean value) {
		if(m_bProcess)
			return;

		m_bRedEye = value;

		// Set even when value is false, so any setRedEye call switches process from passthrough to
		// cloning.
		m_bInited = true;
		invalidate(null);
	}
}
