/*
 * Recolours the eyes using a colour texture and a mask alpha channel, both loaded from assets by
 * loadFace. loadBitmap enables the filter and creates a fresh FaceDetectionResult. setVisible
 * switches refine mode. In refine mode processMat calls changeEyeColorWithFaces with the landmarks
 * and pupil centres that setLandmarks copied into that result. Otherwise it calls changeEyeColor.
 * The threshold comes from onFloatChanged and the index from setIndex. Each change requests a
 * redraw only when the filter is enabled and idle.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.FloatChangeListener;
import com.velvoro.fix.effects.ui.LandmarkView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.util.ByteUtil;
import com.velvoro.fix.pattern.MaskInfo;
import com.velvoro.fix.pattern.PatternInfo;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.CvType;

public class EyeColorFilter extends MatImageTool implements LandmarkView,
		FloatChangeListener {
	private Context context;
	/**
	 * Stays -1 until setIndex is called.
	 */
	public int index = -1;
	private float threshold = 0.30f;
	private float strength = 0.0f;
	private boolean enabled = false;
	private boolean processing = false;
	private boolean pending = false;

	private Mat sourceMat3;
	private Mat mask;
	private FaceDetectionResult detector;
	private List<Mat> leftLayers = new ArrayList<Mat>(4);
	private List<Mat> rightLayers = new ArrayList<Mat>(4);
	Rect bounds = new Rect();

	public EyeColorFilter(Context context, CircleOverlay overlay) {
		super();
		super.overlay = ToolType.EYE_COLOR;
		init();
		this.context = context;
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	/**
	 * Set through setVisible; it selects the landmark-based engine call.
	 */
	private boolean refine = false;

	@Override
	public Mat processMat(Mat srcImg, Mat mlastBg, org.opencv.core.Rect srcSize) {
		if (!enabled) return mlastBg;
		byte[] colorArr = ByteUtil.toBytes(index);

		if (mlastBg != null) {
			mlastBg.release();
		}
		Mat mBg = srcImg.clone();
		if (!FaceState.getInstance().hasFace())
			return mBg;
		if (!processing) {
			processing = true;
			// The mask split must have produced four channels with a non-empty alpha plane, and no
			// refresh may be pending.
			if (!mBg.empty() && !sourceMat3.empty()
					&& rightLayers.size() == 4
					&& !rightLayers.get(3).empty() && !pending) {
				// Strength is offset by one, so the default 0.0 reaches the engine as 1.0.
				if(!refine)
					TalmeniaApp.getMakeupEngine().changeEyeColor(mBg.getNativeObjAddr(),
						sourceMat3.getNativeObjAddr(), rightLayers.get(3).getNativeObjAddr(),
						colorArr, strength + 1.0f, threshold);
				else
					TalmeniaApp.getMakeupEngine().changeEyeColorWithFaces(mBg.getNativeObjAddr(),
						sourceMat3.getNativeObjAddr(), rightLayers.get(3).getNativeObjAddr(),
						colorArr, strength + 1.0f, threshold, new FaceDetectionResult[] { detector }, 1);
			}
			processing = false;
		}
		return mBg;
	}

	public void setIndex(int value, boolean uiUpdate) {
		if(index == value) return;
		index = value;
		if(!enabled) return;
		if(processing) return;
		// With uiUpdate false the index is stored without a redraw.
		if(uiUpdate)
			notifyBounds(null);
	}

	public void loadFace(PatternInfo patternInfo) {
		if(processing) return;
		pending = false;
		ArrayList<MaskInfo> list = patternInfo.getMaskInfoList();
		AssetManager am = context.getAssets();
		MaskInfo info = list.get(0);
		int count = list.size();
		try {
			InputStream srcStream = am
					.open("talmenia/" + info.getIconUrl());
			Bitmap srcBmp = BitmapFactory.decodeStream(srcStream);
			// The old texture Mat is released before a new one is decoded.
			if (sourceMat3 != null) {
				sourceMat3.release();
				sourceMat3 = null;
			}
			sourceMat3 = new Mat(srcBmp.getHeight(), srcBmp.getWidth(),
					CvType.CV_8UC4);
			Utils.bitmapToMat(srcBmp, sourceMat3, false);
			// leftLayers receives the texture's channels. Only rightLayers, the mask split, is
			// used by processMat.
			Core.split(sourceMat3, leftLayers);

			InputStream maskStream = am.open("talmenia/"
					+ info.getPreviewUrl());
			Bitmap maskBmp = BitmapFactory.decodeStream(maskStream);
			mask = new Mat(maskBmp.getHeight(), maskBmp.getWidth(),
					CvType.CV_8UC4);
			Utils.bitmapToMat(maskBmp, mask, false);
			Core.split(mask, rightLayers);
		} catch (Exception e) {
			Timber.e(e);
		}
		// The mask is loaded even when disabled, but a redraw is requested only once enabled.
		if (!enabled) return;
		notifyBounds(null);
	}

	public void requestRefresh() {
		if(processing) return;
		if (!enabled)
			return;
		// While pending is set, processMat returns the plain clone. loadFace clears it.
		pending = true;
		notifyBounds(null);
	}

	@Override
	public void setSource(Bitmap src) {

	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setLandmarks(PointF[] landmarks) {
		if(processing) return;
		if (!enabled)
			return;
		// landmarks must hold at least 70 points. They are copied into the detector's single face
		// info.
		for (int i = 0; i < 68; i++) {
			detector.m_FaceInfo.lands[i].x = landmarks[i].x;
			detector.m_FaceInfo.lands[i].y = landmarks[i].y;
		}
		// points 68 and 69 hold the pupil centres
		for (int i = 68; i < 70; i++) {
			// The cast truncates toward zero, so x = 12.7 becomes 12.
			detector.m_FaceInfo.pupils[i - 68].centerX = (int) landmarks[i].x;
			detector.m_FaceInfo.pupils[i - 68].centerY = (int) landmarks[i].y;
		}
		notifyBounds(null);
	}

	@Override
	public void setVisible(boolean mode) {
		// The visibility flag is used as the refine switch.
		refine = mode;
	}

	@Override
	public FaceState.LandmarkType getFaceData() {
		return FaceState.LandmarkType.LAND_PUPIL;
	}

	@Override
	public void onFloatChanged(float param) {
		if(threshold == param) return;
		threshold = param;
		if (!enabled) return;
		if(processing) return;
		notifyBounds(null);
	}

	@Override
	public void loadBitmap(Bitmap inBitmap) throws OutOfMemoryError{
		super.loadBitmap(inBitmap);
		enabled = true;
		// Each new bitmap starts with a freshly reset detection result, dropping earlier
		// landmarks.
		detector = new FaceDetectionResult();
		detector.reset();
	}

	@Override
	public Bitmap crop(Rect rect) {
		return null;
	}
}
