/*
 * Blurs an image by depth around a tapped focus point. loadBitmap passes the image to
 * DepthMapLoader, whose callback turns the returned depth bitmap into guideMat and centers the
 * focus. Until then, processMat returns its destination untouched. Once ready, processMat builds a
 * blurred copy of the source and blurs the guide, then has the native makeup engine combine a
 * fresh clone with them using the focus point and strength. drawOverlay marks the focus with a
 * circle.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.depthmap.DepthMapLoader;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class DepthBlurView extends MatImageTool {
    private int touchDown;
    private int touchCount;
    private View.OnTouchListener touchListener;
    /**
     * Set only by prepareDepthMap; processMat and setBlurStrength do nothing until it is true.
     */
    private boolean ready4 = false;
    /**
     * Held true around the native call; setBlurStrength ignores changes while it is set.
     */
    private boolean busy = false;
    private float strength = 0.5f;
    private Mat blurredMat = null;
    private Mat guideMat;
    /**
     * Nothing here changes it, so the marker radius is a tenth of the longer image side, such as
     * 400 for 4000.
     */
    private float radiusScale = 0.2f;
    private int imageSize;
    private float centerX = 0f;
    private float centerY = 0f;
    private Rect bounds = new Rect();
    private Context context;

    public DepthBlurView(Context context)
    {
        this.overlay = ToolType.DEPTH;
        this.context = context;
        init();
        touchListener = new TouchHandler();
    }

    /**
     * Converts the depth bitmap with cvtColor into guideMat and recycles the bitmap it received.
     * It reads sourceMat, so it must run after super.loadBitmap. Nulling blurredMat makes the next
     * render rebuild the blurred copy and blur the new guide.
     */
    private void prepareDepthMap(Bitmap bitmap) {
        bitmap.copy(bitmap.getConfig(), true);
        Mat workMat = new Mat();
        blurredMat = null;
        guideMat = new Mat();
        Utils.bitmapToMat(bitmap, workMat);
        Imgproc.cvtColor(workMat, guideMat,
                11);
        workMat.release();
        bitmap.recycle();
        //
        imageSize = Math.max(sourceMat.height(), sourceMat.width());
        centerX = (float) (sourceMat.size().width / 2);
        centerY = (float) (sourceMat.size().height / 2);
        this.dirty = true;
        ready4 = true;
    }

    @Override
    public void init() {
        bounds.setEmpty();
    }

    /**
     * Releases the mDst it is given and returns a new clone of mSource. The clone stays
     * unprocessed if a render is already running or the source is empty.
     */
    @Override
    public Mat processMat(Mat mSource, Mat mDst, org.opencv.core.Rect mRenderRect) {
        if (!ready4)
            return mDst;
        if (mDst != null)
            mDst.release();
        Mat mTarget = mSource.clone();
        if (!busy) {
            busy = true;
            if (!mTarget.empty()) {
                // blurred copy and guide are prepared once per image
                if (blurredMat == null) {
                    blurredMat = mSource.clone();
                    Imgproc.GaussianBlur(blurredMat, blurredMat, new Size(31, 31), 50);
                    Imgproc.GaussianBlur(guideMat, guideMat, new Size(25, 25), 25);
                }
                // Receives the clone, the blurred copy and the guide by native address, with the
                // focus point truncated to whole pixels.
                TalmeniaApp.getMakeupEngine().applyDepthBlur(
                        mTarget.getNativeObjAddr(),
                        blurredMat.getNativeObjAddr(),
                        guideMat.getNativeObjAddr(),
                        (int) centerX,
                        (int) centerY,
                        strength);
            }
            busy = false;
        }
        return mTarget;
    }

    /**
     * Sets the blur strength once the depth map is ready and no render is running.
     *
     * @param value
     */
    public void setBlurStrength(float value) {
        if (busy) {
            return;
        }
        if (!ready4) {
            return;
        }
        this.strength = value;
        notifyBounds(null);
    }


    @Override
    public void drawOverlay(Canvas canvas, Matrix matrix) {
        super.drawOverlay(canvas, matrix);
        // Draws in image coordinates so the circle sits on centerX and centerY.
        canvas.concat(matrix);
        Paint mMarkPaint = new Paint();
        int color = Color.WHITE;
        mMarkPaint.setColor(color);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(5f);
        float innerRadius = radiusScale * imageSize / 2;
        canvas.drawCircle(centerX, centerY, innerRadius, mMarkPaint);

        try {
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);

        DepthMapLoader.process(bitmap, context, loaded ->
            prepareDepthMap(loaded)
        );
    }

    @Override
    public void setSource(Bitmap bitmap) {

    }

    @Override
    public Bitmap crop(Rect rect) {
        return null;
    }


    /**
     * Acts only on touch down and returns true for every event, so the view keeps receiving the
     * gesture.
     */
    private class TouchHandler implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent me) {

            switch (me.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A tap moves the focus point, clamped to 0..size().width and 0..size().height
                    // when sourceMat exists.
                    centerX = me.getX();
                    centerY = me.getY();
                    if (sourceMat != null) {
                        centerX = Math.min((float) sourceMat.size().width,
                                Math.max(centerX, 0));
                        centerY = Math.min((float) sourceMat.size().height,
                                Math.max(centerY, 0));
                    }
                    touchDown = 1;
                    touchCount = 1;
                    notifyBounds(null);
                    break;
                default:
                    break;
            }

            return true;
        }
    }
}
