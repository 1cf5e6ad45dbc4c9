/*
 * Applies a lip colour through the makeup engine's ChangeLip call on a clone of the matrix given
 * to process, and getMaskedImage writes mDst into a bitmap. Colour, intensity, a gloss flag and a
 * "none" state are set through setters, each of which calls invalidate only after init. m_bProcess
 * is set around the native call, and the setters check it first. setNone makes later process calls
 * return an unmodified copy until init or setColor clears it.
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

public class LipColorTool extends CVBaseTool{
	private Context context;
	public int mColor = 0xffffffff;
	/**
	 * Passed as the last ChangeLip argument, separate from the float gloss passed before
	 * intensity.
	 */
	private boolean m_bGloss = false;
	private float intensity = 0.5f;
	private float gloss = 0.3f;

	private boolean m_bInited = false;
	/**
	 * Set by setNone; cleared by init and setColor.
	 */
	private boolean m_bNone = false;
	private boolean m_bProcess = false;

	public LipColorTool(@NonNull Context context, FilterToolsBar parentToolsBar) {
		TYPE = Tools.TOOLS_TYPE.LIP_COLOR;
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
		// dst already equals src in size here, so this only rescales when mDst's size differs from
		// src, returning a new bitmap rather than the argument.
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
		m_bInited = true;
		m_bNone = false;
	}

	@Override
	public Mat process(Mat mat, Mat dst, org.opencv.core.Rect rtROI) {
		// Until init runs, dst is returned without being released or changed.
		if(!m_bInited)
			return dst;

		byte[] nColor = com.velvoro.fix.utils.Utils.getColorByte_4(mColor);

		// The old output is freed and the returned clone takes its place.
		if(dst != null)
			dst.release();

		Mat matTmp = mat.clone();
		if(GlobalObject.getInstance().getMakeupInited()) {
			if(!m_bProcess) {
				m_bProcess = true;
				// With m_bNone set, the clone is returned unchanged, which shows the lips without
				// colour.
				if(!matTmp.empty() && !m_bNone) {
					TalmeniaApp.getMakeupEngineInterface().ChangeLip(
							matTmp.getNativeObjAddr(),
							nColor, gloss, intensity, m_bGloss);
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
	 * Initialised before the constructor body runs, so the resetROIRect call there has a Rect to
	 * work on.
	 */
	Rect rtROI = new Rect();

	public void setColor(int nColor) {
		// A colour chosen during processing is lost, not queued.
		if(m_bProcess)
			return;
		mColor = nColor;

		if(!m_bInited)
			return;
		m_bNone = false;

		invalidate(null);
	}

	public void setGloss(boolean b) {
		// The flag is stored even mid-process; only the redraw is skipped.
		m_bGloss = b;

		if (m_bProcess)
			return;

		if(!m_bInited)
			return;

		invalidate(null);
	}

	public void setIntensity(float _intensity) {
		intensity = _intensity;

		if (m_bProcess)
			return;

		if(!m_bInited)
			return;

		invalidate(null);
	}

	public void setNone() {
		// Both checks come before the flag is set, so a setNone before init or during processing
		// has no effect at all.
		if (m_bProcess)
			return;
		if(!m_bInited)
			return;

		m_bNone = true;
		invalidate(null);
	}
}
