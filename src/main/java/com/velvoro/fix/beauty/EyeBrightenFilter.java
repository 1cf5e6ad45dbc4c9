/*
 * Brightens the eyes by running the makeup engine's lightenEyes routine on a clone of the source
 * image, at the stored strength. loadBitmap or setStrength must enable the filter first. Until
 * then processMat returns the previous result as is. setStrength is ignored while the processing
 * flag is set, and otherwise requests a redraw through notifyBounds(null).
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

public class EyeBrightenFilter extends MatImageTool {
	private boolean enabled = false;
	private boolean processing = false;
	private float strength = 0.7f;
	Rect bounds = new Rect();

	public EyeBrightenFilter(Context context, CircleOverlay overlay) {
		super();
		super.overlay = ToolType.EYE_BRIGHTEN;
		init();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat srcImg, Mat mlastBg, org.opencv.core.Rect srcSize) {
		// Before the filter is enabled, mlastBg is passed through and is not released.
		if (!enabled) {
			return mlastBg;
		}

		// The old result is freed because a new clone takes its place.
		if (mlastBg != null) {
			mlastBg.release();
		}

		Mat mBg = srcImg.clone();
		if (!FaceState.getInstance().hasFace())
			return mBg;
		// The processing flag is also checked by setStrength, so strength is not changed during
		// the native call.
		if (!processing) {
			processing = true;
			if (!mBg.empty())
				TalmeniaApp.getMakeupEngine().lightenEyes(
						mBg.getNativeObjAddr(), strength);
			processing = false;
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

	public void setStrength(float strength) {
		if(processing) return;
		this.strength = strength;
		enabled = true;
		notifyBounds(null);
	}

	@Override
	public void loadBitmap(Bitmap inBitmap) throws OutOfMemoryError{
		super.loadBitmap(inBitmap);
		// Loading any bitmap turns the effect on with the current strength, 0.7 by default.
		enabled = true;
	}

	@Override
	public Bitmap crop(Rect rect) {
		return null;
	}
}
