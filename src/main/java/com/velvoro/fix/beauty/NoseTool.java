/*
 * Reshapes the nose of a detected face in one of five modes (size, width, narrow, lift, tip) by
 * passing a cloned image matrix to the makeup engine. setMode selects the mode and setValue stores
 * the slider value for processMat while also recording it in a FaceReshapeHistory, which getValue
 * reads back for the current mode. Stored changes call notifyBounds(null) so the image is
 * processed again, and busy blocks changes during a pass. loadBitmap zeroes all values and selects
 * NOSE_SIZE.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.effects.ui.ReshapeControl;

import org.opencv.core.Mat;

public class NoseTool extends MatImageTool implements ReshapeControl {

	public enum NoseMode {NOSE_SIZE, NOSE_WIDTH, NOSE_NARROW, NOSE_LIFT, NOSE_TIP}

	/**
	 * False until setMode or loadBitmap runs; while false, processMat returns result unchanged
	 * without releasing it.
	 */
	private boolean active = false;
	private boolean busy = false;

	private float sizeValue = 0.0f;
	private float widthValue = 0.0f;
	private float narrowValue = 0.0f;
	private float liftValue = 0.0f;
	private float tipValue = 0.0f;

	/**
	 * Null until setMode or loadBitmap runs; setValue drops values while it is null.
	 */
	private NoseMode mode = null;

	Rect bounds = new Rect();

	public NoseTool() {
		overlay = ToolType.NOSE;
		init();
	}

	private void setLift(float lift) {
		if (busy)
			return;

		// Each private setter stores its value only when no pass is running, then requests a
		// redraw.
		this.liftValue = lift;
		notifyBounds(null);
	}

	private void setNarrow(float narrow) {
		if (busy)
			return;

		this.narrowValue = narrow;
		notifyBounds(null);
	}

	private void setSize(float size) {
		if (busy)
			return;

		this.sizeValue = size;
		notifyBounds(null);
	}

	private void setTip(float tip) {
		if (busy)
			return;

		this.tipValue = tip;
		notifyBounds(null);
	}

	private void setWidth(float width) {
		if (busy)
			return;

		this.widthValue = width;
		notifyBounds(null);
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat source, Mat result, org.opencv.core.Rect point) {

		if (!active)
			return result;
		if (result != null)
			result.release();
		long time_start = System.currentTimeMillis();

		Mat mat = source.clone();

		if (FaceState.getInstance().hasFace() && !busy) {
			busy = true;

			if (!mat.empty()) {
				// Only the current mode's value reaches the engine; the other four stored values
				// stay untouched until their mode is selected.
				switch (this.mode) {
					case NOSE_SIZE:
						TalmeniaApp.getMakeupEngine().setNoseSize(mat.getNativeObjAddr(), sizeValue);
						break;
					case NOSE_WIDTH:
						TalmeniaApp.getMakeupEngine().setNoseWidth(mat.getNativeObjAddr(), widthValue);
						break;
					case NOSE_NARROW:
						TalmeniaApp.getMakeupEngine().setNoseNarrow(mat.getNativeObjAddr(), narrowValue);
						break;
					case NOSE_LIFT:
						TalmeniaApp.getMakeupEngine().setNoseLift(mat.getNativeObjAddr(), liftValue);
						break;
					case NOSE_TIP:
						TalmeniaApp.getMakeupEngine().setNoseTip(mat.getNativeObjAddr(), tipValue);
						break;
				}
			}
			busy = false;
		}

		return mat;
	}

	@Override
	public void setSource(Bitmap source) {
	}

	@Override
	public void setPreviewMode(boolean enabled) {
	}

	@Override
	public Bitmap crop(Rect roi) {
		return null;
	}

	public void setMode(NoseMode mode) {
		if (busy)
			return;
		// Selecting the mode already in use returns early, so no redundant redraw is requested.
		if (this.mode == mode)
			return;
		this.mode = mode;
		this.active = true;
		notifyBounds(null);
	}

	@Override
	public String getLabel(Context context) {
		return context.getString(R.string.str_nose);
	}

	@Override
	public float getValue(FaceReshapeHistory faceReshapeHistory) {
		switch (this.mode) {
			case NOSE_SIZE:
				return faceReshapeHistory.getNoseSize();
			case NOSE_WIDTH:
				return faceReshapeHistory.getNoseWidth();
			case NOSE_NARROW:
				return faceReshapeHistory.getNoseNarrow();
			case NOSE_LIFT:
				return faceReshapeHistory.getNoseLift();
			case NOSE_TIP:
				return faceReshapeHistory.getNoseTip();
		}
		return 0;
	}

	@Override
	public Enum<?> getType() {
		return mode;
	}

	@Override
	public void setValue(float value, FaceReshapeHistory faceReshapeHistory) {
		Timber.i("toolMode noseMode: %s, value: %s", this.mode, value);
		if (this.mode == null || faceReshapeHistory == null)
			return;
		switch (this.mode) {
			case NOSE_SIZE:
				// Size and width reach the engine with the sign flipped while the history keeps
				// the slider value. A slider value of 0.3 stores sizeValue -0.3 and records 0.3 as
				// the nose size. Narrow, lift and tip pass the value unchanged.
				setSize(-value);
				// The history is written even when busy makes the setter drop the value.
				faceReshapeHistory.setNoseSize(value);
				break;
			case NOSE_WIDTH:
				setWidth(-value);
				faceReshapeHistory.setNoseWidth(value);
				break;
			case NOSE_NARROW:
				setNarrow(value);
				faceReshapeHistory.setNoseNarrow(value);
				break;
			case NOSE_LIFT:
				setLift(value);
				faceReshapeHistory.setNoseLift(value);
				break;
			case NOSE_TIP:
				setTip(value);
				faceReshapeHistory.setNoseTip(value);
				break;
		}

	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
		super.loadBitmap(bitmap);

		// All stored values are reset for the next bitmap.
		this.sizeValue = 0.0f;
		this.widthValue = 0.0f;
		this.narrowValue = 0.0f;
		this.liftValue = 0.0f;
		this.tipValue = 0.0f;
		// The first pass after loading runs setNoseSize with 0.0.
		this.active = true;
		this.mode = NoseMode.NOSE_SIZE;
	}
}
