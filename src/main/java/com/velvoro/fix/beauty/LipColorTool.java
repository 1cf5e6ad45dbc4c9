/*
 * Recolors the lips of a detected face in a cloned image matrix through the makeup engine, using
 * the selected color index, intensity, threshold and flag. Each setter stores its value and then
 * calls notifyBounds(null) so the image is processed again, unless a pass is running or no bitmap
 * has been loaded. processMat then reads that stored state. loadBitmap must run first, since it
 * sets available and creates the face result that setLandmarks writes into.
 */
package com.velvoro.fix.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.FloatChangeListener;
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.effects.ui.LandmarkView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.util.ByteUtil;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.opencv.core.Mat;

public class LipColorTool extends MatImageTool implements LandmarkView, FloatChangeListener, IntChangeListener {

	/**
	 * Stays false until loadBitmap runs; while false, processMat returns result untouched and the
	 * setters skip notifyBounds.
	 */
	private boolean available;
	/**
	 * Set by resetLandmarks so that processMat skips the engine call; choosing a color or loading
	 * a new bitmap clears it.
	 */
	private boolean landmarksReset = false;
	/**
	 * Set for the span of the engine call; setters that see it true return before requesting a
	 * redraw.
	 */
	private boolean processing = false;
	private FaceDetectionResult faceDetector;

	private float intensity = 0.5f;
	private float threshold = 0.3f;
	private boolean flag = false;

	Rect bounds = new Rect();

	public LipColorTool(Context context, CircleOverlay circleOverlay) {
		overlay = ToolType.LIP_COLOR;
		init();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	public int selectedIndex = -1;

	@Override
	public Mat processMat(Mat source, Mat result, org.opencv.core.Rect point) {

		if (!available) {
			return result;
		}

		// The selected index, which is -1 until onIntChanged runs, is converted by ByteUtil into
		// the color bytes the engine takes.
		byte[] color = ByteUtil.toBytes(selectedIndex);
		// The previous result is released and replaced by a fresh clone, so the engine edits only
		// the copy and source stays intact.
		if (result != null)
			result.release();
		Mat mat = source.clone();

		if (FaceState.getInstance().hasFace() && !processing) {
			processing = true;

			if (!mat.empty() && !landmarksReset) {
				if (!useDetectedFace) {
					TalmeniaApp.getMakeupEngine()
							.changeLip(mat.getNativeObjAddr(), color, threshold, intensity, flag);
				} else {
					// The engine takes an array of faces plus a count; here it holds only the one
					// result whose landmarks setLandmarks filled.
					FaceDetectionResult[] faceDetectionResult = new FaceDetectionResult[] {faceDetector};
					TalmeniaApp.getMakeupEngine().changeLipWithFaces(mat.getNativeObjAddr(), color, threshold,
							intensity, flag, faceDetectionResult, 1);
				}
			}
			processing = false;
		}

		return mat;
	}

	@Override
	public void setSource(Bitmap source) {
	}

	@Override
	public Bitmap crop(Rect roi) {
		return null;
	}

	public void setFlag(boolean flag) {
		// The flag is stored even while a pass runs or before a bitmap loads; only the redraw
		// request is skipped then.
		this.flag = flag;
		if (processing)
			return;
		if (!available)
			return;

		notifyBounds(null);
	}

	private boolean useDetectedFace;

	@Override
	public void setVisible(boolean useDetectedFace) {
		this.useDetectedFace = useDetectedFace;
	}


	public void resetLandmarks() {
		if (processing) return;
		if (!available) return;

		landmarksReset = true;
		notifyBounds(null);
	}

	@Override
	public FaceState.LandmarkType getFaceData() {
		return FaceState.LandmarkType.LAND_LIP;
	}

	@Override
	public void setLandmarks(PointF[] list) {
		if (processing) return;

		if (!available) {
			return;
		}

		// Copies the first 68 points of list into the face result, so list must hold at least 68
		// points.
		for (int i = 0; i < 68; i++) {
			faceDetector.m_FaceInfo.lands[i].x = list[i].x;
			faceDetector.m_FaceInfo.lands[i].y = list[i].y;
		}

		notifyBounds(null);
	}

	@Override
	public void onIntChanged(int index) {
		if (processing) return;

		this.selectedIndex = index;
		if (!available)
			return;
		// Choosing a color undoes resetLandmarks, so the next pass applies the lip color again.
		landmarksReset = false;
		notifyBounds(null);
	}

	@Override
	public void onFloatChanged(float value) {
		this.intensity = value;
		if (processing)
			return;
		if (!available)
			return;

		notifyBounds(null);
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
		super.loadBitmap(bitmap);

		// Each new bitmap gets a fresh face result with reset landmarks, so edited points from the
		// previous image do not carry over.
		this.available = true;
		landmarksReset = false;
		faceDetector = new FaceDetectionResult();
		faceDetector.reset();
	}

}
