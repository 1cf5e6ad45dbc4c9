/*
 * Removes eye bags by running the makeup engine's eye-bag routine on a clone of the source image,
 * at the stored strength. The filter stays inactive until loadBitmap or setStrength enables it.
 * setStrength also calls notifyBounds(null) to request a redraw. The processing flag is raised
 * only around the native call, and setStrength does nothing while it is set.
 */
package com.velvoro.fix.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.element.CircleOverlay;

import org.opencv.core.Mat;

public class EyeBagFilter extends MatImageTool {
	private boolean enabled = false;
	private boolean processing = false;
	private float strength = 0.85f;
	Rect bounds = new Rect();

	public EyeBagFilter(Context context, CircleOverlay overlay) {
		super();
		super.overlay = ToolType.EYE_BAG;
		init();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat srcImg, Mat mlastBg, org.opencv.core.Rect srcSize) {
		// Before the filter is enabled, the previous result is handed back untouched and is not
		// released.
		if (!enabled) {
			return mlastBg;
		}

		// From here on a fresh clone replaces mlastBg, so the old Mat is freed and callers must
		// not reuse it.
		if (mlastBg != null) {
			mlastBg.release();
		}
		Mat mBg = srcImg.clone();
		// With no detected face, the unmodified clone is the result.
		if (!FaceState.getInstance().hasFace()) return mBg;
		if(!processing) {
			processing=true;
			if (!mBg.empty())
				TalmeniaApp.getMakeupEngine().removeEyeBags(
						mBg.getNativeObjAddr(),
						strength);
			processing=false;
		}
		return mBg;
	}

	public float getStrength() {
		return strength;
	}

	@Override
	public void setSource(Bitmap src) {

	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setPreviewMode(boolean mode) {
	}

	public void setStrength(float strength) {
		if(processing) return;
		this.strength = strength;
		enabled = true;
		notifyBounds(null);
	}

	@Override
	public void loadBitmap(Bitmap inBitmap) throws OutOfMemoryError{
		super.loadBitmap(inBitmap);
		enabled = true;
		// scaleX becomes 0.1 when FaceState's first pupils flag is true, otherwise 0.85.
		scaleX = (FaceState.getInstance().pupils[0]) ? 0.1f : 0.85f;
	}

	@Override
	public Bitmap crop(Rect rect) {
		// Cropping is not supported and always yields null.
		return null;
	}
}
