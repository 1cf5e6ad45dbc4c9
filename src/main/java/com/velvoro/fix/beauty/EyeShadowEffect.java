/*
 * Applies eyeshadow templates to a face image using the app's native makeup engine. Templates are
 * read from assets by loadTemplates; each template's alpha channel is kept as a native Mat, and an
 * EyeRegion records its address, size and corners. processMat works on a fresh clone of the source
 * and passes the engine those regions, the encoded rotation and the threshold. It uses either the
 * engine's own face data or one face made from points given to setLandmarks. Nothing is drawn
 * before loadBitmap, and the busy flag blocks other updates during the engine call.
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
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.FloatChangeListener;
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.effects.ui.LandmarkView;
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

public class EyeShadowEffect extends MatImageTool implements LandmarkView, FloatChangeListener, IntChangeListener {

	/**
	 * The template list size from the last load, which the engine takes as the number of regions.
	 */
	int faceCount = 0;
	/**
	 * Allocated once with two entries; loads overwrite fields inside them.
	 */
	public EyeRegion[] regions;
	public float threshold = 0.5f;
	/**
	 * The default of -1 holds until onIntChanged; processMat encodes it with ByteUtil.toBytes each
	 * time.
	 */
	public int rotation = -1;
	private Context context;
	/**
	 * Only loadBitmap sets this, and it creates detector in the same call, so code past this check
	 * can use detector.
	 */
	private boolean ready5 = false;
	private List<Mat> firstMats = new ArrayList<Mat>(4);
	/**
	 * Kept so the channel Mats stay referenced while regions carry their alpha plane's native
	 * address.
	 */
	private List<Mat> secondMats = new ArrayList<Mat>(4);
	Rect bounds = new Rect();

	/**
	 * Set around the engine call in processMat; loaders, setters and requestRedraw return early
	 * while it is true.
	 */
	private boolean busy = false;
	/**
	 * When set by requestRedraw, output is an unchanged source copy until loadTemplates clears it.
	 */
	private boolean paused = false;
	private boolean customLandmarks = false;

	private FaceDetectionResult detector;
	
	public EyeShadowEffect(Context context, CircleOverlay magnifierState) {
		this.overlay = ToolType.EYE_SHADOW;
		init();
		this.context = context;
		regions = new EyeRegion[2];
		for (int i = 0; i < 2; i++)
			regions[i] = new EyeRegion();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect foregroundCrop) {

		if (!ready5) {
			// Without a loaded image, the incoming dst is returned without any release or clone.
			return dst;
		}

		byte[] matrixData = ByteUtil.toBytes(rotation);
		// Starting from a new clone of src means each pass draws shadow on the original pixels
		// only.
		if (dst != null)
			dst.release();
		dst = src.clone();

		// With no face or while busy, the returned copy is left unmodified.
		if (FaceState.getInstance().hasFace() && !busy) {
			busy = true;
			if (!dst.empty() && !paused) {
				if (!customLandmarks)
					TalmeniaApp.getMakeupEngine().applyEyeshadow(dst.getNativeObjAddr(), regions,
							faceCount, matrixData, threshold);
				else {
					// This engine call takes a face array and a count; it always gets one face
					// here.
					FaceDetectionResult[] datas = new FaceDetectionResult[1];
					datas[0] = detector;
					TalmeniaApp.getMakeupEngine().applyEyeshadowWithFaces(dst.getNativeObjAddr(), regions, faceCount,
							matrixData, threshold, datas, 1);
				}
			}
			busy = false;
		}

		return dst;
	}

	public void loadTemplates(PatternInfo info) {

		if (busy)
			return;
		paused = false;

		ArrayList<MaskInfo> items = info.getMaskInfoList();

		AssetManager mngr = context.getAssets();

		// This read is not inside the try, so an empty list fails here instead of being logged.
		MaskInfo item = items.get(0);

		// A size of exactly 2 also loads the second template; any other size reads only the first.
		faceCount = items.size();

		InputStream is = null;
		try {
			String path = "talmenia/" + item.getPreviewUrl();
			is = mngr.open(path);
			Bitmap bm = BitmapFactory.decodeStream(is);
			Mat capsRaw = new Mat(bm.getHeight(), bm.getWidth(),
					CvType.CV_8UC4);
			Utils.bitmapToMat(bm, capsRaw, false);
			// Splitting the RGBA Mat puts alpha at index 3, which the engine reads via its native
			// address.
			Core.split(capsRaw, firstMats);
			regions[0].alphaAddr = firstMats.get(3).getNativeObjAddr();
			regions[0].width = capsRaw.width();
			regions[0].height = capsRaw.height();

			regions[0].topRight.x = item.getTopRight().x;
			regions[0].topRight.y = item.getTopRight().y;
			regions[0].bottomLeft.x = item.getBottomLeft().x;
			regions[0].bottomLeft.y = item.getBottomLeft().y;
			regions[0].bottomRight.x = item.getBottomRight().x;
			regions[0].bottomRight.y = item.getBottomRight().y;
			regions[0].topLeft.x = item.getTopLeft().x;
			regions[0].topLeft.y = item.getTopLeft().y;
			regions[0].index = 0;

			// The split planes are independent copies, so releasing the combined Mat is harmless
			// to them.
			capsRaw.release();
		} catch (Exception e) {
			// A failed open, decode or split is logged and ignored; the region's earlier data
			// stays.
			Timber.e(e);
		}

		if (faceCount == 2) {
			item = items.get(1);
			try {
				String path = "talmenia/" + item.getPreviewUrl();
				is = mngr.open(path);
				Bitmap bm = BitmapFactory.decodeStream(is);
				Mat capsRaw = new Mat(bm.getHeight(), bm.getWidth(),
						CvType.CV_8UC4);
				Utils.bitmapToMat(bm, capsRaw, false);
				Core.split(capsRaw, secondMats);
				regions[1].alphaAddr = secondMats.get(3).getNativeObjAddr();
				regions[1].width = capsRaw.width();
				regions[1].height = capsRaw.height();

				regions[1].topRight.x = item.getTopRight().x;
				regions[1].topRight.y = item.getTopRight().y;
				regions[1].bottomLeft.x = item.getBottomLeft().x;
				regions[1].bottomLeft.y = item.getBottomLeft().y;
				regions[1].bottomRight.x = item.getBottomRight().x;
				regions[1].bottomRight.y = item.getBottomRight().y;
				regions[1].topLeft.x = item.getTopLeft().x;
				regions[1].topLeft.y = item.getTopLeft().y;
				regions[1].index = 1;

				capsRaw.release();
			} catch (Exception e) {
				Timber.e(e);
			}

		}

		// Templates are stored without an image, but notifyBounds waits for loadBitmap.
		if (!ready5)
			return;

		notifyBounds(null);
	}

	public void requestRedraw() {
		if (busy)
			return;
		if (!ready5)
			return;
		// Shows the plain source until a new loadTemplates call clears paused.
		paused = true;
		notifyBounds(null);
	}

	@Override
	public void setSource(Bitmap src) {
	}

	@Override
	public Bitmap crop(Rect crop) {
		return null;
	}

	@Override
	public void setLandmarks(PointF[] points) {
		if (busy)
			return;
		if (!ready5)
			return;

		// copy the 68 face landmark points into the detection result
		for (int i = 0; i < 68; i++) {
			// Needs at least 68 points in the array; a shorter one throws.
			detector.m_FaceInfo.lands[i].x = points[i].x;
			detector.m_FaceInfo.lands[i].y = points[i].y;
		}
		notifyBounds(null);
	}

	@Override
	public void setVisible(boolean value) {
		// Picks the WithFaces engine call in processMat when true.
		customLandmarks = value;
	}

	@Override
	public FaceState.LandmarkType getFaceData() {
		return FaceState.LandmarkType.LAND_EYE;
	}

	@Override
	public void onIntChanged(int value) {
		// Saved before the guards, so the next processMat uses it even if no notification is sent
		// now.
		rotation = value;

		if (!ready5)
			return;

		if (busy)
			return;
		notifyBounds(null);
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void loadBitmap(Bitmap src) throws OutOfMemoryError {
		super.loadBitmap(src);
		ready5 = true;
		// A new holder on each load drops earlier landmarks.
		detector = new FaceDetectionResult();
		detector.reset();
	}

	@Override
	public void onFloatChanged(float value) {
		// Saved unconditionally and read by the next processMat.
		threshold = value;
		if (!ready5)
			return;

		if (busy)
			return;
		notifyBounds(null);
	}
}
