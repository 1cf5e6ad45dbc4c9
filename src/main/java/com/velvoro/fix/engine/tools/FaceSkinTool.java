/*
 * Recolours skin through the makeup engine's ChangeSkin call on a copy of the matrix passed to
 * process, and getMaskedImage copies mDst into a bitmap. process does nothing until init has set
 * m_bInited, and setColor and setIntensity only call invalidate after that point. m_bProcess is
 * raised around the native call, and a setter that sees it set skips its invalidate.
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

public class FaceSkinTool extends CVBaseTool{
	private Context context;
	public int mColor = 0xffffffff;
	private float intensity = 0.5f;
	private float gloss = 0.3f;

	private boolean m_bInited = false;
	private boolean m_bNone = false;
	/**
	 * True only while process is inside the native block; setters read it so they do not trigger a
	 * redraw mid-call.
	 */
	private boolean m_bProcess = false;

	public FaceSkinTool(@NonNull Context context, FilterToolsBar parentToolsBar) {
		TYPE = Tools.TOOLS_TYPE.FACE_SKIN;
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
		// Only reached once dst matches src, so this branch runs when mDst differs from src in
		// size; dst is then swapped for a scaled copy, and the caller gets back a different bitmap
		// from the one passed in.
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
		// Before init the caller's dst is handed back untouched and not released.
		if(!m_bInited)
			return dst;

		byte[] nColor = com.velvoro.fix.utils.Utils.getColorByte_4(mColor);

		// The previous output is released and replaced by the clone returned below, so the caller
		// must not use dst after this call.
		if(dst != null)
			dst.release();

		// The native call edits this clone in place, leaving mat unchanged; the rtROI parameter
		// hides the field of the same name and is not read.
		Mat matTmp = mat.clone();
		if(GlobalObject.getInstance().getMakeupInited()) {
			if(!m_bProcess) {
				m_bProcess = true;
				if(!matTmp.empty() && !m_bNone) {
					TalmeniaApp.getMakeupEngineInterface().ChangeSkin(
							matTmp.getNativeObjAddr(),
							nColor, gloss, intensity);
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
	 * Field initializers run before the constructor body, so resetROIRect in the constructor
	 * already has a Rect to clear.
	 */
	Rect rtROI = new Rect();

	public void setColor(int nColor) {
		// During processing the new colour is discarded, not deferred.
		if(m_bProcess)
			return;
		mColor = nColor;

		if(!m_bInited)
			return;
		m_bNone = false;

		invalidate(null);
	}

	public void setIntensity(float _intensity) {
		// Unlike setColor, the value is stored even while processing; only the invalidate is
		// skipped.
		intensity = _intensity;

		if (m_bProcess)
			return;

		if(!m_bInited)
			return;

		invalidate(null);
	}
}
