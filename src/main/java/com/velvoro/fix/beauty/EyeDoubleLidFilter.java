/*
 * Draws double eyelids through the makeup engine from up to two EyeRegion entries. loadFace fills
 * each entry from a mask asset's alpha channel and four corner points. count holds the number of
 * mask entries in the pattern and is passed with regions. setVisible switches processMat to the
 * multi-face variant, which uses the 68 landmarks copied by setLandmarks. strength and index come
 * from the float and int listeners. loadBitmap enables the filter and creates the detection
 * result. requestRefresh sets pending, which suppresses the engine call until loadFace clears it.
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
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.effects.ui.LandmarkView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.util.ByteUtil;
import com.velvoro.fix.pattern.MaskInfo;
import com.velvoro.fix.pattern.PatternInfo;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.MakeupEngine.EyeRegion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.CvType;

public class EyeDoubleLidFilter extends MatImageTool implements
		LandmarkView, FloatChangeListener, IntChangeListener {
	private Context context;
	/**
	 * Always two entries, created once in the constructor. loadFace updates them in place.
	 */
	public EyeRegion[] regions;
	public int index = 0;
	/**
	 * Zero until loadFace runs, then the pattern's mask count.
	 */
	private int count = 0;
	public float strength = 0.5f;
	private boolean enabled = false;
	private boolean processing = false;
	private boolean pending = false;
	private boolean multiFace = false;

	private List<Mat> leftLayers = new ArrayList<Mat>(4);
	private List<Mat> rightLayers = new ArrayList<Mat>(4);
	private FaceDetectionResult detector;
	Rect bounds = new Rect();

	public EyeDoubleLidFilter(Context context, CircleOverlay overlay) {
		super();
		super.overlay = ToolType.EYE_DOUBLE_LID;
		init();
		this.context = context;
		regions = new EyeRegion[2];
		for (int i = 0; i < 2; ++i)
			regions[i] = new EyeRegion();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat srcImg, Mat mlastBg, org.opencv.core.Rect srcSize) {
		if (!enabled) return mlastBg;
		// The index becomes the engine's colour argument through ByteUtil.toBytes.
		byte[] colorArr = ByteUtil.toBytes(index);

		if (mlastBg != null) {
			mlastBg.release();
		}
		Mat mBg = srcImg.clone();
		if (!FaceState.getInstance().hasFace())
			return mBg;
		if (!processing) {
			processing = true;
			// With pending set, the result is the unmodified clone.
			if (!mBg.empty() && !pending) {
				// The multi-face call wraps the detector in a one-element array with a face count
				// of 1.
				if(!multiFace)
					TalmeniaApp.getMakeupEngine().applyDoubleEyelid(mBg.getNativeObjAddr(),
						regions, count, colorArr, strength);
				else
					TalmeniaApp.getMakeupEngine().applyDoubleEyelidWithFaces(mBg.getNativeObjAddr(),
						regions, count, colorArr, strength, new FaceDetectionResult[] {detector}, 1);
			}
			processing = false;
		}
		return mBg;
	}

	@Override
	public void setSource(Bitmap src) {

	}

	public void loadFace(PatternInfo patternInfo) {
		if(processing) return;
		pending = false;
		ArrayList<MaskInfo> list = patternInfo.getMaskInfoList();
		AssetManager am = context.getAssets();
		MaskInfo info = list.get(0);
		// count is set before any asset loads, so it keeps the list size even if loading fails.
		count = list.size();
		try {
			InputStream maskStream = am.open("talmenia/"
					+ info.getPreviewUrl());
			Bitmap maskBmp = BitmapFactory.decodeStream(maskStream);
			Mat leftMask = new Mat(maskBmp.getHeight(), maskBmp.getWidth(),
					CvType.CV_8UC4);
			Utils.bitmapToMat(maskBmp, leftMask, false);
			Core.split(leftMask, leftLayers);

			// The alpha plane is a separate Mat held in leftLayers. Releasing leftMask below does
			// not free what alphaAddr points to.
			regions[0].alphaAddr = leftLayers.get(3).getNativeObjAddr();
			regions[0].width = leftMask.width();
			regions[0].height = leftMask.height();
			// The region's four corners are copied from the mask entry.
			regions[0].topRight.x = info.getTopRight().x;
			regions[0].topRight.y = info.getTopRight().y;
			regions[0].bottomLeft.x = info.getBottomLeft().x;
			regions[0].bottomLeft.y = info.getBottomLeft().y;
			regions[0].bottomRight.x = info.getBottomRight().x;
			regions[0].bottomRight.y = info.getBottomRight().y;
			regions[0].topLeft.x = info.getTopLeft().x;
			regions[0].topLeft.y = info.getTopLeft().y;
			regions[0].index = 0;
			leftMask.release();
		} catch (Exception e) {
			Timber.e(e);
		}
		// A second region is built only when there are exactly two entries. With one entry,
		// regions[1] keeps whatever it held before.
		if(count == 2) {
			MaskInfo right = list.get(1);
			try {
				InputStream maskStream = am.open("talmenia/"
						+ right.getPreviewUrl());
				Bitmap maskBmp = BitmapFactory.decodeStream(maskStream);
				Mat rightMask = new Mat(maskBmp.getHeight(), maskBmp.getWidth(), CvType.CV_8UC4);
				Utils.bitmapToMat(maskBmp, rightMask, false);
				Core.split(rightMask, rightLayers);

				// The native address stays valid only while rightLayers holds that channel.
				regions[1].alphaAddr = rightLayers.get(3).getNativeObjAddr();
				regions[1].width = rightMask.width();
				regions[1].height = rightMask.height();
				regions[1].topRight.x = right.getTopRight().x;
				regions[1].topRight.y = right.getTopRight().y;
				regions[1].bottomLeft.x = right.getBottomLeft().x;
				regions[1].bottomLeft.y = right.getBottomLeft().y;
				regions[1].bottomRight.x = right.getBottomRight().x;
				regions[1].bottomRight.y = right.getBottomRight().y;
				regions[1].topLeft.x = right.getTopLeft().x;
				regions[1].topLeft.y = right.getTopLeft().y;
				regions[1].index = 1;
				rightMask.release();
			} catch (Exception e) {
				Timber.e(e);
			}
		}
		// Masks load regardless, but a redraw is requested only when enabled.
		if (!enabled) return;
		notifyBounds(null);
	}

	public void requestRefresh() {
		if(processing) return;
		pending = true;
		notifyBounds(null);
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void setLandmarks(PointF[] landmarks) {
		// enabled implies loadBitmap ran and created detector.
		if(processing) return;
		if (!enabled)
			return;
		// Only the 68 face points are copied, so landmarks must hold at least that many. No pupil
		// data is set here.
		for (int i = 0; i < 68; i++) {
			detector.m_FaceInfo.lands[i].x = landmarks[i].x;
			detector.m_FaceInfo.lands[i].y = landmarks[i].y;
		}
		notifyBounds(null);
	}

	@Override
	public void setVisible(boolean mode) {
		// The visibility flag selects the multi-face engine call.
		multiFace = mode;
	}

	@Override
	public FaceState.LandmarkType getFaceData() {
		return FaceState.LandmarkType.LAND_EYE;
	}

	@Override
	public void onFloatChanged(float param) {
		// There is no equality check, so every call stores the value and redraws when enabled and
		// idle.
		strength = param;
		if (!enabled) return;
		if(processing) return;
		notifyBounds(null);
	}

	@Override
	public void onIntChanged(int param) {
		// The new index is stored even while disabled and is used on the next processMat.
		index = param;
		if (!enabled) return;
		if(processing) return;
		notifyBounds(null);
	}

	@Override
	public void loadBitmap(Bitmap inBitmap) throws OutOfMemoryError{
		super.loadBitmap(inBitmap);
		enabled = true;
		// A new bitmap replaces the detection result, so landmarks must be sent again through
		// setLandmarks.
		detector = new FaceDetectionResult();
		detector.reset();
	}

	@Override
	public Bitmap crop(Rect rect) {
		return null;
	}
}
