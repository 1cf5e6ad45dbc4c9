/*
 * Applies a radial focus blur: a sharp inner circle around a movable center fading into a
 * pre-blurred copy. loadBitmap centers the focus and keeps a 15x15 box-blurred copy of the source.
 * processMat passes the source, destination and blurred copy to native blurFilter only when
 * needsBlur is set. needsBlur is set when a touch ends or the panel hides. One finger drags the
 * center and two fingers pinch radiusScale; the seek panel and setStrength set the feather width.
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
import android.view.ScaleGestureDetector;
import android.view.View;

import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.talmenia.JniTools;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.listener.PanelListener;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class FocusBlurView extends MatImageTool implements PanelListener {
    public static int defaultSize = 30;
    private View.OnTouchListener touchListener;
    /**
     * 0 means idle, 1 a one-finger drag and 2 a pinch; the scale handler needs this at 2 and
     * pointerCount at 2.
     */
    private int touchState = 0;
    private int pointerCount = 0;
    private float centerX = 0f;
    private float centerY = 0f;
    /**
     * Inner sharp radius as a fraction of half of imageSize, starting at 0.5 and clamped to
     * 0.05..1.0 while pinching.
     */
    private float radiusScale = 0f;
    /**
     * Feather width beyond the inner circle, as a fraction of half of imageSize.
     */
    private float blurAmount = 0f;
    private int imageSize;
    private Mat blurredMat;
    /**
     * processMat runs the native filter only while this is set and then clears it, so other
     * renders return dst as it is.
     */
    private boolean needsBlur = true;
    private ScaleGestureDetector scaleDetector;
    private boolean firstProgress = true;
    private float magnified;

    public FocusBlurView(Context context, CircleOverlay circle) {
        this.overlay = ToolType.BLUR;
        masked = true;
        CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;
        touchListener = new TouchHandler();
        FocusBlurView.this.scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
        radiusScale = .5f;
        // Starting feather fraction taken from the circle overlay's radius-to-size ratio.
        blurAmount = circle.getCircleRadius() / circle.getCircleSize();
        setHost(this);
        magnified = 0.3f;

    }

    /**
     * The first call only clears firstProgress; later calls map progress 30 to a feather fraction
     * of 0.3.
     */
    @Override
    public void setStrength(int progress) {

        if (!firstProgress) {
            this.blurAmount = progress / 100f;
            notifyBounds(null);
        }
        firstProgress = false;
    }

    /**
     * With imageSize 2000, radiusScale 0.5 and blurAmount 0.3, innerRadius is 500 and
     * featherRadius 800. If blurredMat or dst is null the call throws before needsBlur is cleared,
     * so the next render tries again.
     */
    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect renderRect) {
        try {
            if (needsBlur) {
                float innerRadius = radiusScale * imageSize / 2;
                float featherSize = blurAmount * imageSize / 2;
                float featherRadius = innerRadius + featherSize;
                // variable length feather, fixed size inner.
                JniTools.blurFilter(src.getNativeObjAddr(), dst.getNativeObjAddr(), blurredMat.getNativeObjAddr(),
                        centerX, centerY, innerRadius, featherRadius);

                needsBlur = false;
            }
        } catch (NullPointerException e) {
            Timber.e(e);
        }


        return dst;
    }

    @Override
    public void onPanelShown() {

    }

    /**
     * needsBlur is not set here, so the new amount shows only after onPanelHidden or a touch end
     * sets it.
     */
    @Override
    public void onPanelChanged(int progress, boolean fromUser) {
        Timber.d("seekBar progress_log3: %s", progress);
        this.blurAmount = progress / 100f;
        notifyBounds(null);
    }

    @Override
    public void onPanelHidden() {
        needsBlur = true;
        notifyBounds(null);
    }

    @Override
    public void init() {

    }

    @Override
    public void setPreviewMode(boolean previewing) {

    }

    @Override
    public Bitmap render(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public void drawOverlay(Canvas canvas, Matrix matrix) {
        super.drawOverlay(canvas, matrix);

        canvas.concat(matrix);
        Paint mMarkPaint = new Paint();
        int color = Color.WHITE;
        mMarkPaint.setColor(color);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeWidth(5f);
        // Only the sharp inner circle is drawn, in image coordinates after the concat.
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
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);
        // Radii are fractions of half of imageSize, the larger of sourceMat.height() and
        // sourceMat.width(). The center starts at half of size().width and size().height.
        this.imageSize = Math.max(sourceMat.height(), sourceMat.width());
        centerX = (float) (sourceMat.size().width / 2);
        centerY = (float) (sourceMat.size().height / 2);
        //
        // blur is somewhat time consuming for large images, keep
        // one copy.. only updated when the original bitmap is changed.
        //
        blurredMat = new Mat();
        Size blurSize = new Size(15, 15);
        Imgproc.blur(sourceMat, blurredMat, blurSize);

    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // finger numbers must both come down together
            if (pointerCount != 2) return false;
            if (touchState != 2) return false;

            // Each pinch step multiplies the scale, so 0.5 with a factor of 1.2 becomes 0.6 before
            // the clamp.
            radiusScale *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            radiusScale = Math.max(0.05f, Math.min(1.0f, radiusScale));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (pointerCount != 2) return false;
            touchState = 2;
            return true;
        }
    }

    /**
     * Handles touch start / stop events
     */
    private class TouchHandler implements View.OnTouchListener {

        private float lastX = 0;
        private float lastY = 0;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent me) {

            // The detector sees every event before the switch, so it tracks pointer changes that
            // the cases below also react to.
            FocusBlurView.this.scaleDetector.onTouchEvent(me);

            boolean handled = true;

            switch (me.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    lastX = me.getX();
                    lastY = me.getY();
                    touchState = 1;
                    pointerCount = 1;

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // two fingers scale the focus circle
                    touchState = 2;
                    pointerCount = 2;

                    break;
                // The finger's movement since the last event is added to the center, and only
                // during a one-finger drag, so a pinch never drags the focus.
                case MotionEvent.ACTION_MOVE:
                    pointerCount = me.getPointerCount();
                    if (touchState == 1) {
                        centerX += me.getX() - lastX;
                        centerY += me.getY() - lastY;

                        if (sourceMat != null) {
                            // centerX is in texture map coordinates
                            centerX = Math.min((float) sourceMat.size().width,
                                    Math.max(centerX, 0));
                            centerY = Math.min((float) sourceMat.size().height,
                                    Math.max(centerY, 0));
                        }

                        lastX = me.getX();
                        lastY = me.getY();
                    }
                    break;
                // Lifting either finger of a pinch falls through to the up handling: pointerCount
                // becomes 0 and needsBlur is set, while touchState stays 2 until the next down.
                case MotionEvent.ACTION_POINTER_UP:
                    // fall-thru
                    handled = true;
                case MotionEvent.ACTION_CANCEL:
                    // fall-thru
                case MotionEvent.ACTION_UP:
                    pointerCount = 0;
                    if (touchState == 1) {
                        touchState = 0;
                    }
                    needsBlur = true;
                    break;
                default:
                    break;
            }

            // handled is never false, so every event notifies and is consumed.
            if (handled)
                notifyBounds(null);
            return handled;
        }
    }
}
