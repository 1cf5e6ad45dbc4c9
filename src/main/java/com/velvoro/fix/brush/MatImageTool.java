/*
 * OpenCV-backed base for tools that work on a Mat copy of the image. loadBitmap converts the
 * bitmap into an RGB sourceMat and clones it into resultMat. processBitmap clamps a region, hands
 * both mats to the subclass's processMat, keeps the returned mat as the new result and copies it
 * into the destination bitmap. render, crop and syncBitmapFromMat read resultMat back out, and
 * reset releases both mats; loadBitmap must run first, or processBitmap throws
 * IllegalStateException.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.effects.tools.BitmapValidator;

import java.security.InvalidParameterException;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

public abstract class MatImageTool extends ImageTool {
    /**
     * Unaltered RGB copy of the loaded image; processMat receives it alongside resultMat.
     */
    protected Mat sourceMat = null;
    protected Mat resultMat = null;
    protected Bitmap sourceBitmap = null;

    public MatImageTool() {
        super();
    }

    /**
     * Receives the clamped region, and whatever it returns becomes resultMat; a null return leaves
     * processBitmap copying nothing.
     */
    public abstract Mat processMat(Mat source, Mat result, org.opencv.core.Rect roi);

    @Override
    public Bitmap processBitmap(Bitmap dest, Rect roi) {
        // Checked before any work, so an immutable destination fails at once with
        // InvalidParameterException.
        if (!dest.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        } else {
            Timber.d("current_tool: %s", this.getClass().getSimpleName());
            if (null == sourceMat)
                throw new IllegalStateException("Tool not initialized: " + this.getClass().getSimpleName());

            // Clamp the region to the bounds of the source mat
            Point brushPos1 = new Point(Math.max(roi.left, 0),
                    Math.max(roi.top, 0));
            // Example: roi (-20, 10, 3000, 500) on a mat of 2000 columns and 1500 rows becomes (0,
            // 10) to (2000, 500).
            Point brushPos2 = new Point(Math.min(roi.right, sourceMat.cols()),
                    Math.min(roi.bottom, sourceMat.rows()));
            org.opencv.core.Rect rect = new org.opencv.core.Rect(brushPos1, brushPos2);
            this.resultMat = this.processMat(this.sourceMat, this.resultMat, rect);

            try {
                if (dest.isMutable() && this.resultMat != null) {
                    // A size mismatch replaces dest with an unfiltered scaled copy, so callers
                    // must use the returned bitmap rather than the one they passed.
                    if (dest.getWidth() != this.resultMat.width()
                            || dest.getHeight() != this.resultMat.height()) {
                        dest = Bitmap.createScaledBitmap(dest,
                                this.resultMat.width(),
                                this.resultMat.height(),
                                false);
                    }
                    Utils.matToBitmap(this.resultMat, dest);
                }
            } catch (Exception e) {
                Timber.e(e);
            }

            return dest;
        }
    }

    /**
     * Releases the source and result mats and drops the source bitmap.
     */
    @Override
    public void reset() {
        super.reset();
        Timber.i("Recycle");
        if (this.sourceMat != null) {
            this.sourceMat.release();
            this.sourceMat = null;
        }
        if (this.resultMat != null) {
            this.resultMat.release();
            this.resultMat = null;
        }
        // Only the reference is dropped; the bitmap itself is not recycled here.
        sourceBitmap = null;
    }

    @Override
    public void setSource(Bitmap newSrc) {
        // Writes the new bitmap's pixels straight into resultMat, replacing the current result
        // while sourceMat keeps the loaded original.
        Utils.bitmapToMat(newSrc, resultMat, false);
    }

    /**
     * Copies resultMat into bitmap. An immutable bitmap or a missing result leaves the input
     * unchanged, and a size mismatch returns a scaled copy instead.
     */
    public Bitmap syncBitmapFromMat(Bitmap bitmap) {
        try {
            if (bitmap.isMutable() && this.resultMat != null) {
                if (bitmap.getWidth() != this.resultMat.width()
                        || bitmap.getHeight() != this.resultMat.height()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            this.resultMat.width(),
                            this.resultMat.height(),
                            false);
                }
                Utils.matToBitmap(this.resultMat, bitmap);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return bitmap;
    }

    @Override
    public Bitmap crop(Rect roi) {
        Bitmap bitmap = null;
        try {
            // visible is cleared on entry, so only the first call can return pixels; later calls
            // return null until visible is set true again.
            if (visible) {
                visible = false;
                Bitmap.Config conf = Bitmap.Config.ARGB_8888;
                if (resultMat == null) return null;
                if (roi == null) {
                    bitmap = Bitmap.createBitmap(resultMat.cols(), resultMat.rows(), conf);
                    if (bitmap != null) {
                        Utils.matToBitmap(resultMat, bitmap);
                    }
                } else {
                    // A region outside the mat makes submat throw CvException, which is reported
                    // to Crashlytics and yields null.
                    Mat crop = this.resultMat.submat(new org.opencv.core.Rect(roi.left, roi.top, roi.width(), roi.height()));
                    bitmap = Bitmap.createBitmap(crop.cols(), crop.rows(), conf);
                    if (bitmap != null) {
                        Utils.matToBitmap(crop, bitmap);
                    }
                }
            }
        } catch (OutOfMemoryError | NullPointerException e) {
            Timber.e(e);
            System.gc();
            // Memory failures and null dereferences are both turned into IllegalStateException.
            throw new IllegalStateException("Cannot save image, not enough memory.");
        } catch (IllegalArgumentException | org.opencv.core.CvException e) {
            Timber.e(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
        return bitmap;
    }

    @Override
    public Bitmap render(Bitmap dst) {
        // The destination is checked against the loaded source bitmap before copying, and
        // resultMat then sets the output size.
        BitmapValidator.checkDestination(this.sourceBitmap, dst);
        if (dst.getWidth() != this.resultMat.cols() || dst.getHeight() != this.resultMat.rows()) {
            dst = Bitmap.createScaledBitmap(dst,
                    this.resultMat.cols(),
                    this.resultMat.rows(),
                    false);
        }
        Utils.matToBitmap(this.resultMat, dst);
        return dst;
    }

    @Override
    public void loadBitmap(Bitmap src) throws OutOfMemoryError {
        // A null source is ignored, keeping any mats loaded earlier.
        if (src == null) {
            return;
        }
        this.sourceBitmap = src;

        int width = this.sourceBitmap.getWidth();
        int height = this.sourceBitmap.getHeight();
        Mat sourceMatRGBA = new Mat(height, width, CvType.CV_8UC4);
        try {
            // With false, the bitmap's stored pixel values are copied without unpremultiplying
            // alpha.
            Utils.bitmapToMat(this.sourceBitmap, sourceMatRGBA, false);
        } catch (RuntimeException e) {
            Timber.e(e);
            sourceMatRGBA.release();
            return;
        }
        this.sourceMat = new Mat();
        // Alpha is dropped so processMat sees three-channel RGB, and resultMat starts as an
        // independent clone so edits to it never alter sourceMat.
        Imgproc.cvtColor(sourceMatRGBA, this.sourceMat, Imgproc.COLOR_RGBA2RGB);
        sourceMatRGBA.release();// Memory Optimization
        this.resultMat = this.sourceMat.clone();
    }

    /**
     * Both are no-ops here; subclasses that support preview or strength override them.
     */
    @Override
    public void setPreviewMode(boolean preview) {
    }

    @Override
    public void setStrength(int strength) {
    }

}
