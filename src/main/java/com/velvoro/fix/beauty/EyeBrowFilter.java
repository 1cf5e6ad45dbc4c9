/*
 * Removes or recolours eyebrows through the engine's removeEyebrows call. It passes the alpha
 * channels of two asset images, three handle points, a colour index, an intensity and a ratio.
 * processMat only runs once hasData is true and hasFaces is true. hasData is set by onIntChanged
 * or by the first loadFace, and hasFaces is set by loadFace. requestRefresh sets pending, which
 * makes processMat return a plain clone until the next loadFace clears it. Each setter skips
 * notifyBounds while processing is set, but still stores its value.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.util.ByteUtil;
import com.velvoro.fix.pattern.MaskInfo;
import com.velvoro.fix.pattern.PatternInfo;
import com.talmenia.MakeupEngine.PointSet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.CvType;

public class EyeBrowFilter extends MatImageTool implements IntChangeListener {
	private Context context;
	private PointSet engine;
	/**
	 * Stays -1 until onIntChanged or the first loadFace sets it.
	 */
	private int index = -1;
	private float intensity = 0.5f;
	private float ratio = 0.75f;
	private boolean hasData = false;
	private boolean hasFaces = false;

	private Mat sourceMat2;
	private Mat mask;
	private boolean processing = false;
	private boolean pending = false;
	private List<Mat> leftLayers = new ArrayList<Mat>(4);
	private List<Mat> rightLayers = new ArrayList<Mat>(4);
	Rect bounds = new Rect();

	public EyeBrowFilter(Context context, CircleOverlay overlay) {
		super();
		super.overlay = ToolType.EYE_BROW;
		init();
		this.context = context;
		engine = new PointSet();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat srcImg, Mat mlastBg, org.opencv.core.Rect srcSize) {
		if (!hasData || !hasFaces) {
			return mlastBg;
		}
		// The index is converted by ByteUtil.toBytes and passed to the engine as the colour
		// argument.
		byte[] colorArr = ByteUtil.toBytes(index);

		if (mlastBg != null) {
			mlastBg.release();
		}

		Mat mBg = srcImg.clone();
		if (!FaceState.getInstance().hasFace())
			return mBg;
		if (!processing) {
			processing = true;
			// get(3) is the fourth channel that Core.split produced from a four-channel RGBA Mat,
			// which is its alpha plane. The call is skipped while pending is set.
			if (!mBg.empty() && !pending)
				TalmeniaApp.getMakeupEngine().removeEyebrows(
						mBg.getNativeObjAddr(),
						leftLayers.get(3).getNativeObjAddr(),
						rightLayers.get(3).getNativeObjAddr(), engine, colorArr, intensity, ratio);
			processing = false;
		}
		return mBg;
	}

	public void setIntensity(float intensity) {
		// Repeating the same value returns early, so there is no redundant redraw. A new value is
		// stored even before data and faces are ready.
		if(this.intensity == intensity) return;
		this.intensity = intensity;
		if (!hasData || !hasFaces) return;
		if(processing) return;
		notifyBounds(null);
	}

	public void loadFace(PatternInfo patternInfo) {
		if(processing) return;
		// On the first load with no index chosen, index 0 is used.
		if (!hasData) {
			index = 0;
			hasData = true;
		}
		hasFaces = true;
		pending = false;
		ArrayList<MaskInfo> list = patternInfo.getMaskInfoList();
		AssetManager am = context.getAssets();
		// Only the first mask entry is read.
		MaskInfo info = list.get(0);
		int count = list.size();
		// Asset or decode failures are logged and swallowed. hasFaces is cleared again and
		// notifyBounds still runs.
		try {
			InputStream srcStream = am.open("talmenia/" + info.getLabel());
			Bitmap srcBmp = BitmapFactory.decodeStream(srcStream);
			// The previous source Mat is freed before it is replaced.
			if (sourceMat2 != null) {
				sourceMat2.release();
				sourceMat2 = null;
			}
			sourceMat2 = new Mat(srcBmp.getHeight(), srcBmp.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(srcBmp, sourceMat2, false);
			Core.split(sourceMat2, leftLayers);

			InputStream maskStream = am.open("talmenia/" + info.getPreviewUrl());
			Bitmap maskBmp = BitmapFactory.decodeStream(maskStream);
			mask = new Mat(maskBmp.getHeight(), maskBmp.getWidth(), CvType.CV_8UC4);
			Utils.bitmapToMat(maskBmp, mask, false);
			Core.split(mask, rightLayers);

			// The PointSet points are filled from handles 1, 3 and 2, in that order.
			engine.pointOne.x = info.getHandle1().x;
			engine.pointOne.y = info.getHandle1().y;

			engine.pointTwo.x = info.getHandle3().x;
			engine.pointTwo.y = info.getHandle3().y;

			engine.pointThree.x = info.getHandle2().x;
			engine.pointThree.y = info.getHandle2().y;
		} catch (Exception e) {
			Timber.e(e);
			hasFaces = false;
		}
		notifyBounds(null);
	}

	public void requestRefresh() {
		if(processing) return;
		// processMat skips the engine while this flag is set, until loadFace resets it.
		pending = true;
		notifyBounds(null);
	}

	public void setRatio(float ratio) {
		if(this.ratio == ratio) return;
		this.ratio = ratio;
		if (!hasData || !hasFaces) return;
		if(processing) return;
		notifyBounds(null);
	}

	@Override
	public void onIntChanged(int param) {
		if(this.index == param) return;
		this.index = param;
		// Choosing an index marks data as present, but processMat still waits for hasFaces from a
		// successful loadFace.
		hasData = true;
		if(processing) return;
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
	public void loadBitmap(Bitmap inBitmap) throws OutOfMemoryError{
		super.loadBitmap(inBitmap);
	}
	@Override
	public Bitmap crop(Rect rect) {
		return null;
	}
}
