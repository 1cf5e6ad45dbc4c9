/*
 * Teeth whitening in two modes picked by setPreviewMode. Preview runs the engine's autoWhitenTeeth
 * at previewIntensity on a clone of the source. In manual mode the user paints a float mask by
 * touch, and processMat passes roi submats of source, smoothed, that mask and the output mat to
 * teethWhitenMixing. loadBitmap must run after construction to build smoothed, paintMask and mask;
 * without them painting and processMat do nothing. TeethTouchListener queues points while moving
 * and replays them onto the mask on a worker thread at ACTION_UP; changedRegion gathers painted
 * bounds, and crop exports the mask once per redraw.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.effects.tools.ImageTools;
import com.talmenia.JniTools;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.listener.PanelListener;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class TeethWhiteningTool extends MatImageTool implements PanelListener, MagnifierHelper {

    private class TeethTouchListener implements View.OnTouchListener {

        /**
         * Holds the bounds touched by the current event only: cleared at the start of each
         * onTouch, grown by extendRegion and drawDot, and merged into changedRegion when not
         * empty.
         */
        private Rect strokeRegion = new Rect();

        private float lastX, lastY;

        /**
         * Called with brushSize as the radius. With brushSize 0 or less the rectangle has no area,
         * and Rect.union leaves strokeRegion as it was.
         */
        private void extendRegion(float x, float y, float radius) {
            strokeRegion.union((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        }

        /**
         * Fills the gap from the anchor to the new point with dots about a radius apart. For
         * anchor (0,0), new point (30,40) and diameter 20: radius 10, distance 50, five steps,
         * with dots at (6,8), (12,16) up to (30,40). If the distance does not exceed the radius,
         * nothing is drawn and the anchor stays put, so short moves add up.
         */
        private void drawInterpolated(float newX, float newY, float diameter) {
            float radius = diameter / 2f;
            float xDif = newX - lastX;
            float yDif = newY - lastY;
            float dist = (float) Math.hypot(xDif, yDif);

            if (dist > radius) {
                int steps = (int) (dist / radius);
                for (int i = 1; i <= steps; i++) {
                    drawDot(lastX + (xDif * i) / steps, lastY + (yDif * i) / steps, diameter);
                }
                lastX = newX;
                lastY = newY;
            }
        }

        private void drawDot(float x, float y, float diameter) {
            if (mask == null)
                return;
            // paint mode 0 draws into the mask, anything else erases
            if (TeethWhiteningTool.this.orientation == 0) {
                JniTools.teethWhitenDrawToMask(mask.getNativeObjAddr(), paintMask.getNativeObjAddr(), diameter, (int) x, (int) y);
            } else
                JniTools.teethWhitenEraseToMask(mask.getNativeObjAddr(), paintMask.getNativeObjAddr(), diameter, (int) x, (int) y);
            strokeRegion.union((int) (x - diameter), (int) (y - diameter), (int) (x + diameter), (int) (y + diameter));
        }

        /**
         * Marking dirty is what lets the next crop build a bitmap instead of returning null.
         */
        private void requestRedraw() {
            TeethWhiteningTool.this.dirty = true;
            TeethWhiteningTool.this.notifyBounds(null);
        }

        /**
         * Runs on the thread started at ACTION_UP. Historical points are interpolated from the
         * ACTION_DOWN anchor, then the newest point of each move is stamped as a single dot. The
         * redraw is posted to the main looper, and flushing clears only after both lists are
         * emptied, so touches are refused until the replay ends.
         */
        private void replayStroke() {
            flushing = true;
            for (int i = 0; i < historyPoints.size(); i++) {
                drawInterpolated(historyPoints.get(i).x, historyPoints.get(i).y, brushSize);
            }
            for (int i = 0; i < pendingPoints.size(); i++) {
                drawDot(pendingPoints.get(i).x, pendingPoints.get(i).y, brushSize);
            }
            android.os.Handler h = new Handler(context.getMainLooper());
            h.post(() -> {
                requestRedraw();
            });
            pendingPoints.clear();
            historyPoints.clear();
            flushing = false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, final MotionEvent me) {
            strokeRegion.setEmpty();
            if (flushing)
                return false;
            switch (me.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastX = me.getX();
                    lastY = me.getY();
                    drawing = true;
                    touchX = (int) me.getX();
                    touchY = (int) me.getY();
                    trailPath.reset();
                    trailView.clearTrail();
                    trailView.setVisibility(View.VISIBLE);
                    trailView.setTrailWidth(brushSize);
                    // The magnifier path is kept at 1/2.5 of view coordinates, e.g. a touch at
                    // (250,500) becomes (100,200). The trail view instead follows FaceState's
                    // touch point.
                    trailPath.moveTo(me.getX() / 2.5F, me.getY() / 2.5F);
                    trailView.path.moveTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawing = true;
                    touchX = (int) me.getX();
                    touchY = (int) me.getY();
                    // Historical samples fill historyPoints and only the newest sample goes to
                    // pendingPoints, so the two lists are replayed differently.
                    int historySize = me.getHistorySize();
                    for (int j = 0; j < historySize; j++) {
                        historyPoints.add(new PointF(me.getHistoricalX(j), me.getHistoricalY(j)));
                    }
                    pendingPoints.add(new PointF(me.getX(), me.getY()));
                    magnifier.setVisibility(View.VISIBLE);
                    trailPath.lineTo(me.getX() / 2.5F, me.getY() / 2.5F);
                    trailView.path.lineTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);

                    break;
                case MotionEvent.ACTION_UP:
                    ViewAnimations.fadeOut(trailView, 300);
                    drawing = false;
                    flushing = true;
                    new Thread(() -> replayStroke()).start();
                    magnifier.setVisibility(View.INVISIBLE);
                    break;
            }

            extendRegion(me.getX(), me.getY(), brushSize);

            // An event with no area, as with brushSize 0 or less, is reported as unhandled and
            // leaves changedRegion untouched.
            if (strokeRegion.isEmpty()) return false;
            // changedRegion keeps growing over every stroke until init clears it; only the current
            // event's region goes to notifyBounds.
            changedRegion.union(strokeRegion);
            notifyBounds(strokeRegion);
            trailView.invalidate();

            return true;
        }
    }

    private CircleOverlay slider;
    private boolean previewMode;
    private float previewIntensity;
    private float intensityManual;

    /**
     * Single-channel float mask of the source size. loadBitmap creates it zeroed, the touch
     * listener paints it, and processMat, render, crop and getBounds read it.
     */
    private Mat mask;

    /**
     * 8-bit single-channel mat passed to each native draw and erase; loadBitmap fills it with 100.
     */
    private Mat paintMask;
    private Mat grayImage;
    private Mat smoothed;
    /**
     * Holds -1 until the constructor reads the circle radius; setStrength later replaces it with a
     * size scaled by strength.
     */
    private int brushSize = -1;
    private int touchX = 0, touchY = 0;
    private Context context;

    private HorSquareImageView magnifier;

    TeethTouchListener touchListener;
    private boolean drawing = false;

    /**
     * Filled on the UI thread during ACTION_MOVE, then drained and cleared by replayStroke on the
     * worker thread.
     */
    ArrayList<PointF> pendingPoints;
    ArrayList<PointF> historyPoints;

    /**
     * Volatile because the worker thread clears it while onTouch reads it on the UI thread.
     */
    private volatile boolean flushing = false;
    private TextView valueLabel;
    private Paint trailPaint;
    private TrailView trailView;
    private Path trailPath;
    private boolean firstChange;
    Rect changedRegion = new Rect();

    public TeethWhiteningTool(Context context, Bitmap sourceBitmap, CircleOverlay circleOverlay, TextView valueLabel,
                              TouchImageView imageView, TrailView trailView) {
        this.pendingPoints = new ArrayList<>();
        this.historyPoints = new ArrayList<>();
        this.trailPaint = new Paint();
        this.trailPath = new Path();
        this.firstChange = true;
        this.context = context;
        this.valueLabel = valueLabel;
        this.trailView = trailView;
        this.firstChange = true;
        this.overlay = ToolType.TEETH_WHITENING_MANUAL;
        this.slider = circleOverlay;
        CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;
        Mat tmp = new Mat();
        // bitmapToMat yields a 4-channel RGBA mat; dropping alpha leaves the 3-channel copy that
        // loadBitmap passes to the native calls.
        Utils.bitmapToMat(sourceBitmap, tmp, false);
        grayImage = new Mat();
        Imgproc.cvtColor(tmp, grayImage, Imgproc.COLOR_RGBA2RGB);
        tmp.release();

        brushSize = (int) circleOverlay.getCircleRadius();


        touchListener = new TeethTouchListener();

        this.setHost(this);
        this.init();
        this.previewMode = true;
        this.previewIntensity = FaceState.getInstance().pupils[1] ? 0.1f : 0.5f;
        intensityManual = 0.05f;

        int distance = FaceState.getInstance().getLipsDistance();
        if (distance != -1) {
            // Manual intensity is half the lip distance as a fraction, capped at 1. A distance of
            // 40 gives 0.2, and 300 gives 1.5, which is cut to 1; with -1 the default 0.05 stays.
            intensityManual = distance * .5f / 100.f;
            Timber.d("distanceBetweenLips: %s -> intensityManual %s", distance, intensityManual);
            if (intensityManual > 1f) intensityManual = 1f;
        }

    }

    private void updateSlider() {
        slider.setProgress2(previewIntensity, false);
    }

    @Override
    public void init() {
        changedRegion.setEmpty();
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        // The mode is stored before this check, so processMat switches mode even with no face;
        // only the slider update needs a face.
        if (FaceState.getInstance().getFaceCount() <= 0) {
            return;
        }
        if (previewMode) {
            slider.setProgress2(previewIntensity, true);
        } else {
            slider.setProgress2(intensityManual, true);
        }
    }

    @Override
    public void setSource(Bitmap bitmap) {
        // Writes into the existing mask, so it relies on loadBitmap having created it.
        Utils.bitmapToMat(bitmap, mask, false);
        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGBA2GRAY);
        // The gray values become float and are then divided by 256, so 255 becomes about 0.996 and
        // 128 becomes 0.5.
        mask.convertTo(mask, org.opencv.core.CvType.CV_32FC1);
        // scale the 8-bit mask down to a float mask
        Core.multiply(mask, new Scalar(1. / 256), mask);
    }

    @Override
    public void setStrength(int strength) {
        // Strength is scaled by 1/100: strength 30 with a circle size of 200 gives intensityManual
        // 0.3, brushSize 60 and a trail stroke width of 24.
        intensityManual = (float) strength / 100;
        brushSize = (int) (slider.getCircleSize() / 100f * (float) (strength));
        if (!firstChange)
            slider.drawFill(brushSize / 2);
        trailView.setTrailWidth(brushSize);
        trailPaint.setStrokeWidth(brushSize / 2.5F);
        firstChange = false;
    }

    @Override
    public Mat processMat(Mat sourceMat, Mat manualMask, org.opencv.core.Rect roi) {
        if (sourceMat == null)
            return manualMask;
        if(smoothed == null)
            return manualMask;
        if(mask == null)
            return manualMask;
        if(manualMask == null)
            return manualMask;

        // The working size is the smallest of the four mats, so every submat below fits inside all
        // of them.
        int w = Math.min(Math.min(Math.min(sourceMat.cols(), smoothed.cols()), mask.cols()), manualMask.cols());
        int h = Math.min(Math.min(Math.min(sourceMat.rows(), smoothed.rows()), mask.rows()), manualMask.rows());

        int x1 = roi.x;
        int y1 = roi.y;
        int x2 = x1 + roi.width - 1;
        int y2 = y1 + roi.height - 1;

        // Clamps both corners into that size. For w 100 and roi x 90, width 30, x2 starts at 119
        // and becomes 99, giving width 10.
        x1 = x1 < 0 ? 0 : (x1 >= w ? w - 1 : x1);
        y1 = y1 < 0 ? 0 : (y1 >= h ? h - 1 : y1);
        if (x2 < 0) x2 = 0;
        if (x2 >= w) x2 = w - 1;
        if (y2 < 0) y2 = 0;
        if (y2 >= h) y2 = h - 1;

        // A roi with width 0 or less leaves x1 past x2; swapping keeps the width positive, e.g. x
        // 5, width 0 gives x1 5, x2 4 and ends as width 2.
        if (x1 > x2) {
            int t = x2;
            x2 = x1;
            x1 = t;
        }

        if (y1 > y2) {
            int t = y2;
            y2 = y1;
            y1 = t;
        }

        roi.x = x1;
        roi.y = y1;
        roi.width = x2 - x1 + 1;
        roi.height = y2 - y1 + 1;

        if (previewMode) {
            if (manualMask.empty() || sourceMat.empty() || smoothed.empty()) {
                return manualMask;
            }
            // Preview works on a fresh clone of the whole source and returns it instead of
            // manualMask, ignoring roi and the painted mask.
            Mat preview = sourceMat.clone();
            TalmeniaApp.getMakeupEngine().autoWhitenTeeth(preview.getNativeObjAddr(), previewIntensity);
            return preview;
        } else {
            // submat returns views into the full mats, so whatever the native mixing writes lands
            // in manualMask, which is returned.
            JniTools.teethWhitenMixing(sourceMat.submat(roi).getNativeObjAddr(), smoothed.submat(roi).getNativeObjAddr(), mask.submat(roi).getNativeObjAddr(), manualMask.submat(roi).getNativeObjAddr());
        }
        return manualMask;
    }

    @Override
    public void onPanelShown() {
        if (previewMode)
            ViewAnimations.overshootIn(valueLabel);
    }

    @Override
    public void onPanelChanged(int value, boolean fromUser) {
        if (previewMode) {
            valueLabel.setText(String.valueOf(value));
            // Only preview mode follows the panel: a value of 35 sets previewIntensity 0.35.
            previewIntensity = (float) value / 100;
        }
    }

    @Override
    public void onPanelHidden() {
        if (previewMode) {
            ViewAnimations.anticipateIn(valueLabel);
            // Signals a change once the panel closes, so a new pass can pick up the new intensity.
            notifyBounds(null);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, Matrix concat) {
        super.drawOverlay(canvas, concat);
        if (drawing) {
            MagnifierHelper.drawMagnifier(context, resultMat, touchX, touchY, trailPath, trailPaint, magnifier);
            // The canvas takes the image matrix only after the magnifier is drawn, so the brush
            // dot is placed in image coordinates, with half of brushSize as its radius.
            canvas.concat(concat);
            ImageTools.drawDot(canvas, touchX, touchY, brushSize / 2.0F);
        }
    }

    @Override
    public Bitmap crop(Rect rect) {
        if (dirty) {
            // dirty is cleared first, so a second call before the next redraw returns null.
            dirty = false;
            Bitmap cropedMask = null;
            Bitmap.Config config = Bitmap.Config.ARGB_8888;

            if(mask == null) return null;
            Mat mask2 = mask.clone();
            // back from the float mask to an 8-bit one
            Core.multiply(mask2, new Scalar(256), mask2);
            // Values are multiplied by 256 and saturated to 8 bits: 0.5 becomes 128, and anything
            // at 1.0 or above becomes 255.
            mask2.convertTo(mask2, org.opencv.core.CvType.CV_8UC1);
            try {
                // A null or zero-sized rect exports the whole mask. Otherwise the rect is clamped
                // into the mask, with its edges swapped if reversed, and the caller's rect is
                // changed in place.
                if (rect != null && rect.width() != 0 && rect.height() != 0) {
                    if (rect.left < 0)
                        rect.left = 0;
                    else if (rect.left > mask2.cols())
                        rect.left = mask2.cols() - 1;

                    if (rect.top < 0)
                        rect.top = 0;
                    else if (rect.top > mask2.rows())
                        rect.top = mask2.rows() - 1;

                    if (rect.right < 0)
                        rect.right = 0;
                    else if (rect.right > mask2.cols())
                        rect.right = mask2.cols() - 1;

                    if (rect.bottom < 0)
                        rect.bottom = 0;
                    else if (rect.bottom > mask2.rows())
                        rect.bottom = mask2.rows() - 1;

                    if (rect.left >= rect.right) {
                        int temp = rect.right;
                        rect.right = rect.left;
                        rect.left = temp;
                    }
                    if (rect.top >= rect.bottom) {
                        int temp = rect.bottom;
                        rect.bottom = rect.top;
                        rect.top = temp;
                    }

                    Mat subMat = mask2.submat(new org.opencv.core.Rect(rect.left, rect.top, rect.width(), rect.height()));

                    if (subMat != null && subMat.cols() > 0 && subMat.rows() > 0) {
                        cropedMask = Bitmap.createBitmap(subMat.cols(), subMat.rows(), config);
                        Utils.matToBitmap(subMat, cropedMask);
                    }
                } else {
                    cropedMask = Bitmap.createBitmap(mask.cols(), mask.rows(), config);
                    Utils.matToBitmap(mask2, cropedMask);
                }
            } catch (OutOfMemoryError e) {
                Timber.e(e);
            }
            mask2.release();
            return cropedMask;
        } else {
            return null;
        }
    }

    @Override
    public Bitmap render(Bitmap dst) {
        if (!(dst.isMutable()))
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        if(dst.getWidth() != sourceBitmap.getWidth() || dst.getHeight() != sourceBitmap.getHeight() || !dst.getConfig().equals(sourceBitmap.getConfig()))
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        if (sourceBitmap != null && mask != null) {
            JniTools.teethWhitenMergeMask(sourceMat.getNativeObjAddr(), mask.getNativeObjAddr(), resultMat.getNativeObjAddr());
            // If resultMat differs in size, a scaled copy of dst is filled and returned instead of
            // the caller's bitmap.
            if(dst.getWidth() != resultMat.cols() || dst.getHeight() != resultMat.rows())
                dst = Bitmap.createScaledBitmap(dst, resultMat.cols(), resultMat.rows(), false);
            Utils.matToBitmap(resultMat, dst);
        } else {
            throw new IllegalStateException("Tool not initialized.");
        }
        return dst;
    }

    @Override
    public void setMagnifier(HorSquareImageView hsiv) {
        this.magnifier = hsiv;
    }

    @Override
    public Rect getBounds() {
        if (mask == null) return changedRegion;

        if (changedRegion.left < 0) changedRegion.left = 0;
        if (changedRegion.top < 0) changedRegion.top = 0;
        if (changedRegion.right >= mask.cols()) changedRegion.right = mask.cols() - 1;
        if (changedRegion.bottom >= mask.rows()) changedRegion.bottom = mask.rows() - 1;

        return changedRegion;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void loadBitmap(Bitmap sourceBitmap) throws OutOfMemoryError{
        ((Activity) context).runOnUiThread(TeethWhiteningTool.this::updateSlider);
        super.loadBitmap(sourceBitmap);

        smoothed = sourceMat.clone();
        Mat sm_tmp = sourceMat.clone();
        Mat gray_tmp = grayImage.clone();
        TalmeniaApp.getMakeupEngine().brightenTeeth(gray_tmp.getNativeObjAddr(), sm_tmp.getNativeObjAddr());
        sm_tmp.release();
        gray_tmp.release();
        // smoothed starts as a copy of the source and is then filled by teethWhitenMapImage from
        // grayImage; manual mode passes it to the mixing call.
        JniTools.teethWhitenMapImage(grayImage.getNativeObjAddr(), smoothed.getNativeObjAddr());

        paintMask = new Mat(sourceMat.size(), org.opencv.core.CvType.CV_8UC1, new Scalar(0));

        mask = new Mat(sourceMat.size(), org.opencv.core.CvType.CV_32FC1, new Scalar(0));

        paintMask.setTo(new Scalar(100.0));
        trailPaint.setAntiAlias(true);
        trailPaint.setColor(Color.WHITE);
        trailPaint.setAlpha(100);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeWidth(brushSize / 2.5F);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
