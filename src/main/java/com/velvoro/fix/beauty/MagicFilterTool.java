/*
 * Applies the makeup engine's magic filter to a cloned image matrix, driven by an array of on/off
 * filter flags and an activation strength. The constructor converts the given bitmap into the
 * three-channel matrix filterMat. loadBitmap then picks the activation from the selected face
 * ratio and loads the flags from stored preferences, or else from a resource array. It also runs
 * the engine's teeth and template steps on copies of filterMat and the source matrix. processMat
 * applies the flags and activation, and render copies resultMat into a destination bitmap.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.tools.BitmapValidator;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.tools.parser.BooleanArrayParser;
import com.velvoro.fix.util.AppPrefs;

import java.util.Arrays;


import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;

public class MagicFilterTool extends MatImageTool {

	private Context context;
	/**
	 * Null until loadBitmap fills it; its length comes from the stored string or from the resource
	 * array.
	 */
	private boolean[] filterFlags;
	private Mat filterMat;
	private boolean busy = false;

	private float activation = 0.0f;

	Rect bounds = new Rect();

	public MagicFilterTool(Context context, Bitmap bitmap, CircleOverlay circleOverlay) {
		overlay = ToolType.MAGIC;
		init();

		this.context = context;

		// The bitmap is read into a four-channel matrix and then converted from RGBA to RGB to fit
		// the three-channel filterMat; the temporary matrix is released afterwards.
		Mat m = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
		// Pixels are copied from the bitmap whether or not it is mutable.
		Utils.bitmapToMat(bitmap, m, false);
		filterMat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC3);
		Imgproc.cvtColor(m, filterMat, Imgproc.COLOR_RGBA2RGB);
		m.release();
	}

	@Override
	public void init() {
		bounds.setEmpty();
	}

	@Override
	public Mat processMat(Mat source, Mat result, org.opencv.core.Rect point) {
		if (result != null)
			result.release();
		Mat mat = source.clone();

		if (FaceState.getInstance().hasFace() && !busy) {
			busy = true;

			if (!mat.empty()) {
				TalmeniaApp.getMakeupEngine().applyMagic(mat.getNativeObjAddr(), filterFlags, activation);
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

	public boolean[] getFilterFlags() {
		return filterFlags;
	}

	public float getActivation() {
		return activation;
	}

	public void setFilterFlags(boolean[] filterFlags) {
		if (busy)
			return;
		// Arrays whose length is not 7 are ignored. A valid array is copied into the existing
		// array rather than replacing it, so an array obtained earlier from getFilterFlags sees
		// the new values. Before loadBitmap nothing is copied, but a redraw is still requested.
		if (filterFlags.length != 7)
			return;
		if (this.filterFlags != null) {
			System.arraycopy(filterFlags, 0, this.filterFlags, 0, filterFlags.length);
		}

		notifyBounds(null);
	}

	public void setActivation(float activation) {
		if (busy)
			return;

		this.activation = activation;
		notifyBounds(null);
	}


	@Override
	public void drawOverlay(Canvas c, Matrix screenMatrix) {
		super.drawOverlay(c, screenMatrix);
	}

	@Override
	public Bitmap render(Bitmap destination) {

		BitmapValidator.checkDestination(sourceBitmap, destination);

		// When the destination size differs from resultMat, a scaled bitmap of the matrix size is
		// created and filled instead, and that new bitmap is returned.
		if (destination.getWidth() != resultMat.cols() ||
				destination.getHeight() != resultMat.rows()) {
			destination =
					Bitmap.createScaledBitmap(destination, resultMat.cols(), resultMat.rows(), false);
		}
		Utils.matToBitmap(resultMat, destination);
		return destination;
	}

	@Override
	public Rect getBounds() {
		return bounds;
	}

	@Override
	public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
		super.loadBitmap(bitmap);

		activation = 0.65f;
		// The activation steps down with the selected face ratio. For example, a ratio of 0.10 is
		// below 0.15 but at least 0.08, giving 0.32, and any ratio under 0.08 gives 0.13.
		if (FaceState.getInstance().getSelectedFaceRatio() >= 0.15) {
			activation = 0.65f;
		} else if (FaceState.getInstance().getSelectedFaceRatio() >= 0.08) {
			activation = 0.32f;
		} else {
			activation = 0.13f;
		}

		TypedArray stockArr =
				context.getResources().obtainTypedArray(R.array.magicFilterActivation);

		// Stored flags take precedence over the defaults from resources
		String magicFilterArrayAsString = AppPrefs.getMagicFilterString(context);
		Timber.d("magicFilterArrayAsString__ %s", magicFilterArrayAsString);
		Boolean[] magicFilterArray = BooleanArrayParser.parse(magicFilterArrayAsString);
		Timber.d("magicFilterArray__ %s", Arrays.toString(magicFilterArray));

		// A null parse result means no usable stored array. Each resource entry is then read in
		// turn, with true used when an entry is not defined.
		if (magicFilterArray == null) {
			filterFlags = new boolean[stockArr.length()];
			for (int i = 0; i < filterFlags.length; i++) {
				filterFlags[i] = stockArr.getBoolean(i, true);
			}
		} else {
			this.filterFlags = new boolean[magicFilterArray.length];
			for (int i = 0; i < magicFilterArray.length; i++) {
				this.filterFlags[i] = magicFilterArray[i];
			}
		}


		stockArr.recycle();

		// Both engine calls receive clones that are released right after, so the calls work on
		// copies and sourceMat and filterMat stay unchanged.
		Mat MatClone = sourceMat.clone();
		Mat filterClone = filterMat.clone();
		TalmeniaApp.getMakeupEngine().brightenTeeth(filterClone.getNativeObjAddr(), MatClone.getNativeObjAddr());
		MatClone.release();
		// The copy of filterMat is released right after its one use by prepareMagicFilter.
		filterClone.release();

		// A new clone of sourceMat is taken for smoothTemplate, so it starts from the unmodified
		// source rather than from the earlier copy.
		MatClone = sourceMat.clone();
		TalmeniaApp.getMakeupEngine().smoothTemplate(MatClone.getNativeObjAddr());
		MatClone.release();
	}
}
