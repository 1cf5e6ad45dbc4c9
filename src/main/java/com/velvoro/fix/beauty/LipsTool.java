/*
 * Reshapes the lips of a detected face along one of three measures (size, height or width) by
 * passing a cloned image matrix to the makeup engine. The caller picks the measure with setMode
 * and pushes slider values through setValue. setValue stores the value for processMat and records
 * it in a FaceReshapeHistory, which getValue reads back for the current mode. Changes call
 * notifyBounds(null) so the image is processed again, and busy blocks changes while a pass runs.
 * loadBitmap zeroes all three values and selects LIPS_SIZE.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.effects.ui.ReshapeControl;

import org.opencv.core.Mat;

public class LipsTool extends MatImageTool implements ReshapeControl {

	public enum LipsMode {LIPS_SIZE, LIPS_HEIGHT, LIPS_WIDTH}

	/**
	 * False until setMode or loadBitmap runs; while false, processMat returns result unchanged.
	 */
	private boolean active = false;
	private boolean busy = false;

	private float sizeValue = 0.0f;
	private float heightValue = 0.0f;
	private float widthValue = 0.0f;

	/**
	 * Stays null until setMode or loadBitmap assigns it.
	 */
	private LipsMode mode;

	Rect bounds = new Rect();

	public LipsTool() {
		overlay = ToolType.LIPS;
		init();
	}

	private void setHeight(float height) {
		if (busy)
			return;

		// Each private setter stores its value only when no pass is running, then requests a
		// redraw.
		this.heightValue = height;
		notifyBounds(null);
	}

	private void setSize(float size) {
		if (busy)
			return;

		this.sizeValue = size;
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
		Mat mat = source.clone();

		if (FaceState.getInstance().hasFace() && !busy) {
			busy = true;

			if (!mat.empty()) {
				// A pass applies only the value of the current mode. For example, in LIPS_HEIGHT
				// with heightValue 0.4, only setLipHeight runs with 0.4, and the stored size and
				// width wait until their mode is selected.
				switch (this.mode) {
					case LIPS_SIZE:
						TalmeniaApp.getMakeupEngine().setLipSize(mat.getNativeObjAddr(), sizeValue);
						break;
					case LIPS_HEIGHT:
						TalmeniaApp.getMakeupEngine().setLipHeight(mat.getNativeObjAddr(), heightValue);
						break;
					case LIPS_WIDTH:
						TalmeniaApp.getMakeupEngine().setLipWidth(mat.getNativeObjAddr(), widthValue);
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

	public void setMode(LipsMode mode) {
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
		return context.getString(R.string.str_lips);
	}

	@Override
	public float getValue(FaceReshapeHistory faceReshapeHistory) {
		switch (this.mode) {
			case LIPS_SIZE:
				return faceReshapeHistory.getLipsSize();
			case LIPS_HEIGHT:
				return faceReshapeHistory.getLipsHeight();
			case LIPS_WIDTH:
				return faceReshapeHistory.getLipsWidth();
		}
		return 0;
	}

	@Override
	public Enum<?> getType() {
		return mode;
	}

	@Override
	public void setValue(float value, FaceReshapeHistory faceReshapeHistory) {
		Timber.i("toolMode lipsMode: %s, value: %s", this.mode, value);

		// Without a mode or a history there is nothing to update, so the value is dropped after
		// logging.
		if (this.mode == null || faceReshapeHistory == null)
			return;
		switch (this.mode) {
			case LIPS_SIZE:
				// The history is written even when busy makes the setter drop the value, so the
				// history can then differ from the value processMat uses.
				setSize(value);
				faceReshapeHistory.setLipsSize(value);
				break;
			case LIPS_HEIGHT:
				setHeight(value);
				faceReshapeHistory.setLipsHeight(value);
				break;
			case LIPS_WIDTH:
				setWidth(value);
				faceReshapeHistory.setLipsWidth(value);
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

		this.sizeValue = 0.0f;
		this.heightValue = 0.0f;
		this.widthValue = 0.0f;
		// A new bitmap starts active in LIPS_SIZE with all values at 0.0, so the first pass runs
		// setLipSize with 0.0.
		this.active = true;
		this.mode = LipsMode.LIPS_SIZE;
	}
}
