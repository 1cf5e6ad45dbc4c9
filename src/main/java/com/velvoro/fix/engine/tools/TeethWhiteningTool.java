/*
 * Lets the user whiten teeth on a photo, either automatically at a chosen strength or by brushing
 * a float mask by hand. The constructor keeps an RGB copy of the photo in diff, and init builds
 * the whitened image bright from it and allocates the mask Mats. The touch listener records the
 * drag, feeds the magnifier drawn by drawGui, and on release a worker thread stamps circles into
 * mask, then posts back to the main thread to flag a history export and redraw. In manual mode
 * process blends source and bright through mask inside the touched ROI; in auto mode it whitens a
 * full copy natively. The mask round-trips through history as an 8-bit bitmap scaled by 256.
 */
package com.velvoro.fix.engine.tools;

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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.JniTools.JniTools;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.animation.Animations;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;
import com.velvoro.fix.utils.AnimationsUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class TeethWhiteningTool extends CVBaseTool implements IFilterToolbarListener {
    private Context context;
    private Paint mainPaint;
    private Path path;
    /**
     * Factor between view coordinates and the magnifier bitmap: path points and the magnifier crop
     * are divided by it, so 2.5 turns a 100-pixel move into 40.
     */
    private float magImgScale;
    /**
     * True until the first setVerticalIntensity call, which skips the tool-size preview only on
     * that call.
     */
    private boolean bFirst;

    /**
     * RGB copy of the constructor bitmap, used in init to build bright.
     */
    private Mat diff;
    private Mat bright;
    private Mat maskStrength;
    private Mat mask;
    /**
     * Brush size; the constructor overwrites -1 with the finger radius, and setVerticalIntensity
     * with a seek-bar-derived value.
     */
    private int radius = -1;

    private int xPos = 0, yPos = 0;
    private boolean needDrawGui = false;
    /**
     * Written by the stroke worker thread and read on the touch thread, hence volatile; while
     * true, new touches are ignored.
     */
    private volatile boolean bProcess = false;
    /**
     * Current position of each move event, stamped as single circles on release.
     */
    private ArrayList<PointF> ptMaskArray;
    /**
     * Batched intermediate positions from move events, joined by interpolated circles on release.
     */
    private ArrayList<PointF> ptMaskHistoryArray;
    /**
     * Union of every area touched since the last resetROIRect, reported through getROIRect.
     */
    Rect rtROI = new Rect();
    // UI Element
    private FilterToolsBar filterToolsBar;
    private TeethWhiteningTouchListener onTouchListener;
    private TextView tvProgress;
    private TouchImageView userPhotoCanvas;
    private TrailView trailView;

    public TeethWhiteningTool(@NonNull Context context, Bitmap matSrc, FilterToolsBar filterToolsBar, TextView tvProgress, TouchImageView userPhotoCanvas, TrailView trailView) {
        ptMaskArray = new ArrayList<>();
        ptMaskHistoryArray = new ArrayList<>();
        mainPaint = new Paint();
        path = new Path();
        magImgScale = 2.5f;
        bFirst = true;

        this.context = context;
        this.tvProgress = tvProgress;
        this.userPhotoCanvas = userPhotoCanvas;
        this.trailView = trailView;
        bFirst = true;

        TYPE = Tools.TOOLS_TYPE.TEETH_WHITENING_MANUAL;
        this.filterToolsBar = filterToolsBar;
        TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;

        Mat source = new Mat();
        // With unPremultiplyAlpha false the Mat keeps the bitmap's RGBA layout, and cvtColor then
        // drops alpha.
        Utils.bitmapToMat(matSrc, source, false);
        diff = new Mat();
        Imgproc.cvtColor(source, diff, Imgproc.COLOR_RGBA2RGB);
        source.release();

        radius = (int) filterToolsBar.getFingerRadius();
        onTouchListener = new TeethWhiteningTouchListener();
        setFilterToolsListener(this);
        resetROIRect();
        // Set mbAuto mode on for first start
        mbAutoMode = true;
        // Initialize Auto & Manual Level of Tool here

        intensityAuto = GlobalObject.getInstance().gbMagicStatusArray[1] ? 0.1f : 0.5f;
        intensityManual = 0.3f;
    }

    @Override
    public void onSeekBarStartTracking() {
        if (mbAutoMode) {
            AnimationsUtils animationsUtils = new AnimationsUtils(tvProgress, 11)
                    .setAnimationDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setWithFadeAnimation(true);
            animationsUtils.startAnimation();
        }
    }

    @Override
    public void onSeekBarChanged(int i, boolean b) {
        // Only auto intensity follows this seek bar; a progress of 40 becomes 0.4.
        if (mbAutoMode) {
            intensityAuto = i / 100.0f;
            tvProgress.setText(Integer.toString(i));
        }
    }

    @Override
    public void onSeekBarEndTouch() {
        // The redraw request carries no rectangle, so the new intensityAuto applies once the
        // finger lifts rather than on every change.
        if (mbAutoMode) {
            AnimationsUtils animationsUtils = new AnimationsUtils(tvProgress, 12)
                    .setAnimationDuration(200)
                    .setInterpolator(new AnticipateInterpolator())
                    .setWithFadeAnimation(true);
            animationsUtils.startAnimation();
            invalidate(null);
        }
    }

    @Override
    public void setVerticalIntensity(int mf) {
        // Example: mf 40 with a max tool radius of 200 gives intensity 0.4, radius 80 and a
        // magnifier stroke of 80 / 2.5 = 32.
        this.intensityManual = (float) mf / 100f;
        radius = (int) (filterToolsBar.getMaxToolsRadius() / 100f * mf);
        if (!bFirst)
            filterToolsBar.drawCircleToolSize(radius / 2);
        trailView.trailWidth = radius;
        mainPaint.setStrokeWidth(radius / magImgScale);
        bFirst = false;
    }

    @Override
    public void setAutoMode(boolean isAuto) {
        mbAutoMode = isAuto;
        // The seek bar is resynced only when getnFace() reports more than zero; the mode flag
        // changes either way.
        if (GlobalObject.getInstance().getnFace() > 0) {
            if (isAuto)
                filterToolsBar.setSeekBarProgress(intensityAuto, true);
            else
                filterToolsBar.setSeekBarProgress(intensityManual, true);
        }
    }

    /**
     * Uses the bitmap as a white rounded-rect mask, then strokes a border and a centred circle of
     * radius width / 5 over it; dips are converted with the display density, so 20 dips at density
     * 2 gives 40-pixel corners.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips, float borderScale, Context context) {
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        final int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips, context.getResources().getDisplayMetrics());
        final int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips, context.getResources().getDisplayMetrics());

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawRoundRect(rectF, (float) cornerSizePx, (float) cornerSizePx, paint);

        // SRC_IN keeps the photo only where the white rounded rectangle was drawn, leaving the
        // corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, (float) cornerSizePx, (float) cornerSizePx, paint);

        // The centre circle is stroked twice as thick as the border.
        paint.setStrokeWidth(borderSizePx * 2.0f);
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5.0f, paint);

        return roundedBitmap;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix _m) {
        super.drawGui(canvas, _m);
        if (needDrawGui) {
            canvas.concat(_m);
            // Magnifier window half-size: a 1200x960 result gives 40, so an 80x80 window centred
            // on the finger.
            int roiRectWidth = Math.min(mDst.width(), mDst.height()) / 24;
            org.opencv.core.Rect roiRect = new org.opencv.core.Rect(xPos - roiRectWidth, yPos - roiRectWidth, 2 * roiRectWidth, 2 * roiRectWidth);
            Point tl = roiRect.tl(), br = roiRect.br();

            // Clamping top-left to at most size minus window, and bottom-right to at least the
            // window, shifts the window inward at edges instead of shrinking it; a touch at x 10
            // yields x 0..80.
            tl.x = Math.min(Math.max(0.0, tl.x), mDst.width() - 2 * roiRectWidth);
            tl.y = Math.min(Math.max(0.0, tl.y), mDst.height() - 2 * roiRectWidth);
            br.x = Math.min(Math.max(2.0 * roiRectWidth, br.x), mDst.width());
            br.y = Math.min(Math.max(2.0 * roiRectWidth, br.y), mDst.height());

            roiRect = new org.opencv.core.Rect(tl, br);
            int roiRectX = roiRect.x;
            int roiRectY = roiRect.y;
            int roiRectRight = roiRect.x + roiRect.width - 1;
            int roiRectBottom = roiRect.y + roiRect.height - 1;

            // Second pass trims any remaining overflow past the image so createBitmap gets an
            // in-bounds crop.
            if (roiRectX < 0)
                roiRectX = 0;
            if (roiRectY < 0)
                roiRectY = 0;
            if (roiRectRight >= mDst.width())
                roiRectRight = mDst.width() - 1;
            if (roiRectBottom >= mDst.height())
                roiRectBottom = mDst.height() - 1;

            roiRect.x = roiRectX;
            roiRect.y = roiRectY;
            roiRect.width = roiRectRight - roiRectX + 1;
            roiRect.height = roiRectBottom - roiRectY + 1;

            int wid = GlobalObject.getInstance().ivMag.getWidth();

            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            Mat img = new Mat();
            // The whole result is downscaled by magImgScale so the stroke path, stored in the same
            // scaled units, lines up with it.
            Imgproc.resize(mDst, img, new Size(mDst.width() / magImgScale ,mDst.height() / magImgScale));
            Bitmap bmp = Bitmap.createBitmap(img.width(), img.height(), conf);
            Utils.matToBitmap(img, bmp);
            img.release();
            // Compound division on int fields truncates, so an 80-pixel width becomes 32.
            roiRect.x /= magImgScale;
            roiRect.y /= magImgScale;
            roiRect.width /= magImgScale;
            roiRect.height /= magImgScale;

            Canvas canvas1 = new Canvas(bmp);
            canvas1.drawPath(path, mainPaint);
            Bitmap _bmp = Bitmap.createBitmap(bmp, roiRect.x, roiRect.y, roiRect.width, roiRect.height);
            bmp.recycle();
            // The crop is scaled to a square the width of the magnifier view.
            bmp = Bitmap.createScaledBitmap(_bmp, wid, wid, true);
            _bmp.recycle();
            _bmp = getRoundedCornerBitmap(bmp, Color.WHITE, 20, 3, userPhotoCanvas.getNormalizedScale(), context);
            GlobalObject.getInstance().ivMag.setImageBitmap(_bmp);
            bmp.recycle();

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            paint.setStrokeWidth(5);
            // Brush outline on the main canvas, which is already transformed by _m, at the touch
            // point with radius / 2.
            canvas.drawCircle(xPos, yPos, radius / 2, paint);
        }
    }

    @Override
    public void init(Bitmap bm) throws OutOfMemoryError {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                filterToolsBar.setSeekBarProgress(intensityAuto, false);
            }
        });
        // Must come first: mSrc, used for bright and the mask sizes, is set up by the base init.
        super.init(bm);
        bright = mSrc.clone();
        Mat base = mSrc.clone();
        Mat src = diff.clone();
        // Runs on clones released right after, so neither diff nor mSrc is handed to this call.
        TalmeniaApp.getMakeupEngineInterface().TeethBright(src.getNativeObjAddr(), base.getNativeObjAddr());
        base.release();
        src.release();
        // Fills bright, a copy of mSrc, from diff; bright is what manual mode blends in.
        JniTools.teethWhitenMapImage(diff.getNativeObjAddr(), bright.getNativeObjAddr());
        // Same size as the source; every strength pixel ends at 100 after setTo.
        maskStrength = new Mat(mSrc.size(), CvType.CV_8UC1, new Scalar(0));
        // Starts all zero, so manual mode changes nothing until the user paints.
        mask = new Mat(mSrc.size(), CvType.CV_32FC1, new Scalar(0));
        maskStrength.setTo(new Scalar(100));
        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setAlpha(100);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeJoin(Paint.Join.ROUND);
        // Stroke width is in magnifier units, hence the division by magImgScale.
        mainPaint.setStrokeWidth(radius / magImgScale);
        mainPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public Bitmap getMaskedImage(Bitmap destination) {
        if (!destination.isMutable())
            throw new InvalidParameterException("Destination bitmap must be mutable.");

        // The destination must match src in size and config, or the call throws.
        if (destination.getWidth() != src.getWidth() || destination.getHeight() != src.getHeight() || !destination.getConfig().equals(src.getConfig()))
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");

        if (src == null || mask == null)
            throw new IllegalStateException("Tool not initialized");

        // Writes the mask-merged result into mDst.
        JniTools.teethWhitenMergeMask(mSrc.getNativeObjAddr(), mask.getNativeObjAddr(), mDst.getNativeObjAddr());

        // If sizes differ a scaled copy replaces destination, so callers must use the returned
        // bitmap.
        if (destination.getWidth() != mDst.width() || destination.getHeight() != mDst.height())
            destination = Bitmap.createScaledBitmap(destination, mDst.width(), mDst.height(), false);

        Utils.matToBitmap(mDst, destination);
        return destination;
    }

    @Override
    public Bitmap getBitmapForHistory(Rect rtROI) {
        Bitmap res = null;
        // Exports only once per flag, which the stroke worker's posted task sets after each
        // finished stroke.
        if (flagExportToHistory) {
            flagExportToHistory = false;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            if (null == mask) {
                return null;
            }
            Mat m = mask.clone();
            // Scales the 0..1 float mask by 256; convertTo saturates, so 1.0 becomes 255 and 0.5
            // becomes 128.
            Core.multiply(m, new Scalar(256), m);
            m.convertTo(m, CvType.CV_8UC1);

            try {
                if (rtROI == null || rtROI.width() == 0 || rtROI.height() == 0) {
                    res = Bitmap.createBitmap(mask.width(), mask.height(), conf);
                    Utils.matToBitmap(m, res);
                } else {
                    // Coordinates past the edge are clamped to the last pixel; left -5 and right
                    // 2000 on a 1000-wide mask become 0 and 999.
                    if (rtROI.left < 0)
                        rtROI.left = 0;
                    else if (rtROI.left > m.width())
                        rtROI.left = m.width() - 1;

                    if (rtROI.top < 0)
                        rtROI.top = 0;
                    else if (rtROI.top > m.height())
                        rtROI.top = m.height() - 1;

                    if (rtROI.right < 0)
                        rtROI.right = 0;
                    else if (rtROI.right > m.width())
                        rtROI.right = m.width() - 1;

                    if (rtROI.bottom < 0)
                        rtROI.bottom = 0;
                    else if (rtROI.bottom > m.height())
                        rtROI.bottom = m.height() - 1;

                    // Swaps inverted edges so width and height are not negative.
                    if (rtROI.left >= rtROI.right) {
                        int tmp = rtROI.right;
                        rtROI.right = rtROI.left;
                        rtROI.left = tmp;
                    }
                    if (rtROI.top >= rtROI.bottom) {
                        int tmp = rtROI.bottom;
                        rtROI.bottom = rtROI.top;
                        rtROI.top = tmp;
                    }

                    Mat sub = m.submat(new org.opencv.core.Rect(rtROI.left, rtROI.top, rtROI.width(), rtROI.height()));
                    if (null != sub && 0 < sub.width() && 0 < sub.height()) {
                        res = Bitmap.createBitmap(sub.width(), sub.height(), conf);
                        Utils.matToBitmap(sub, res);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            m.release();
        }

        return res;
    }

    @Override
    public void setBitmapFromHistory(Bitmap bmp) {
        Utils.bitmapToMat(bmp, mask, false);
        // Reverses getBitmapForHistory: gray value 128 becomes 128 / 256 = 0.5.
        Imgproc.cvtColor(mask, mask, Imgproc.COLOR_RGBA2GRAY);
        mask.convertTo(mask, CvType.CV_32FC1);
        Core.multiply(mask, new Scalar(1.0 / 256), mask);
    }

    @Override
    public Mat process(Mat matSrcSmall, Mat matDstSmall, org.opencv.core.Rect roi) {
        if (matSrcSmall == null || bright == null || mask == null || matDstSmall == null)
            return matDstSmall;

        // Bounds come from the smallest of the four Mats so the ROI submats fit every one of them.
        int maxx = Math.min(Math.min(Math.min(matSrcSmall.width(), bright.width()), mask.width()), matDstSmall.width());
        int maxy = Math.min(Math.min(Math.min(matSrcSmall.height(), bright.height()), mask.height()), matDstSmall.height());

        // Works on inclusive corners: x -10 width 50 with maxx 100 gives x 0, right 39 and width
        // 40; the caller's roi is rewritten in place.
        int roiRectX = roi.x;
        int roiRectY = roi.y;
        int roiRectRight = roi.x + roi.width - 1;
        int roiRectBottom = roi.y + roi.height - 1;

        if (roiRectX < 0)
            roiRectX = 0;
        else if (roiRectX >= maxx)
            roiRectX = maxx - 1;

        if (roiRectY < 0)
            roiRectY = 0;
        else if (roiRectY >= maxy)
            roiRectY = maxy - 1;

        if (roiRectRight < 0)
            roiRectRight = 0;

        if (roiRectRight >= maxx)
            roiRectRight = maxx - 1;

        if (roiRectBottom < 0)
            roiRectBottom = 0;

        if (roiRectBottom >= maxy)
            roiRectBottom = maxy - 1;

        if (roiRectX > roiRectRight) {
            int tmp = roiRectRight;
            roiRectRight     = roiRectX;
            roiRectX   = tmp;
        }
        if (roiRectY > roiRectBottom) {
            int tmp = roiRectBottom;
            roiRectBottom     = roiRectY;
            roiRectY   = tmp;
        }

        roi.x      = roiRectX;
        roi.y      = roiRectY;
        roi.width  = roiRectRight - roiRectX + 1;
        roi.height = roiRectBottom - roiRectY + 1;

        // Auto mode ignores roi and mask and returns a fresh whitened clone of the whole source,
        // not matDstSmall.
        if (mbAutoMode) {
            if (!matDstSmall.empty() && !matSrcSmall.empty() && !bright.empty()) {
                matDstSmall = matSrcSmall.clone();
                TalmeniaApp.getMakeupEngineInterface().AutoTeethWhiten(matDstSmall.getNativeObjAddr(), (float) intensityAuto);
            }
        } else  {
            // Submats share data with their parents, so only the ROI of matDstSmall is rewritten
            // from source, bright and mask.
            JniTools.teethWhitenMixing(matSrcSmall.submat(roi).getNativeObjAddr(), bright.submat(roi).getNativeObjAddr(),
                    mask.submat(roi).getNativeObjAddr(), matDstSmall.submat(roi).getNativeObjAddr());
        }
        return matDstSmall;
    }

    @Override
    public void resetROIRect() {
        rtROI.setEmpty();
    }

    @Override
    public Rect getROIRect() {
        // Before init there is no mask size, so the rectangle is returned unclamped.
        if (null == mask)
            return rtROI;
        // Only the lower bounds of left and top and the upper bounds of right and bottom are
        // clamped.
        if (rtROI.left < 0)
            rtROI.left = 0;
        if (rtROI.top < 0)
            rtROI.top = 0;
        if (rtROI.right >= mask.width())
            rtROI.right = mask.width() - 1;
        if (rtROI.bottom >= mask.height())
            rtROI.bottom = mask.height() - 1;
        return rtROI;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return onTouchListener;
    }

    /**
     * Turns drags into magnifier path, trail and mask points; mask work runs after the finger
     * lifts.
     */
    private class TeethWhiteningTouchListener implements View.OnTouchListener {
        private Rect invalidatedRect = new Rect();
        private float prevX, prevY;
        final static float paintScale = 50.0f;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Reset per event so only this event's area is redrawn and merged into rtROI.
            invalidatedRect.setEmpty();

            if (bProcess)
                return false;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Seeds the anchor from which DoMaskSwipe interpolates the first batched
                    // points.
                    prevX = event.getX();
                    prevY = event.getY();
                    needDrawGui = true;
                    xPos = (int) event.getX();
                    yPos = (int) event.getY();
                    path.reset();
                    trailView.path.reset();
                    trailView.setVisibility(View.VISIBLE);
                    // The trail width follows the current zoom, overriding the value set in
                    // setVerticalIntensity.
                    trailView.trailWidth = (int) (radius * userPhotoCanvas.getCurrentZoom());
                    path.moveTo(event.getX() / magImgScale, event.getY() / magImgScale);
                    // The trail follows GlobalObject.ptTrail rather than the event coordinates.
                    trailView.path.moveTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    needDrawGui = true;
                    xPos = (int) event.getX();
                    yPos = (int) event.getY();
                    int en = event.getHistorySize();
                    // Batched points between frames are kept so fast swipes leave no gaps in the
                    // mask.
                    for (int i = 0; i < en; i++) {
                        ptMaskHistoryArray.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    ptMaskArray.add(new PointF(event.getX(), event.getY()));
                    GlobalObject.getInstance().ivMag.setVisibility((View.VISIBLE));
                    path.lineTo(event.getX() / magImgScale, event.getY() / magImgScale);
                    trailView.path.lineTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);
                    break;

                case MotionEvent.ACTION_UP:
                    Animations.fadeOut(trailView, 300);
                    needDrawGui = false;
                    bProcess = true;
                    // Mask stamping runs off the UI thread; bProcess blocks new touches until it
                    // ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            bProcess = true;
                            int i;
                            // Interpolated batched points go first, then each event position as a
                            // single circle.
                            for (i = 0; i < ptMaskHistoryArray.size(); i++) {
                                DoMaskSwipe(ptMaskHistoryArray.get(i).x, ptMaskHistoryArray.get(i).y, radius);
                            }
                            for (i = 0; i < ptMaskArray.size(); i++) {
                                DrawMaskCircle(ptMaskArray.get(i).x, ptMaskArray.get(i).y, radius);
                            }
                            Handler handler = new Handler(context.getMainLooper());
                            // History flag and redraw run back on the main looper.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    flagExportToHistory = true;
                                    invalidate(null);
                                }
                            });
                            ptMaskArray.clear();
                            ptMaskHistoryArray.clear();
                            bProcess = false;
                        }
                    }).start();
                    GlobalObject.getInstance().ivMag.setVisibility((View.INVISIBLE));
                    break;
            }

            // The box around the finger is merged every event, so each handled event gives a
            // non-empty rectangle for a positive radius.
            calcInvalidatRect(event.getX(), event.getY(), radius);
            if (!invalidatedRect.isEmpty()) {
                rtROI.union(invalidatedRect);

                invalidate(invalidatedRect);
                trailView.invalidate();
                return true;
            }
            return false;
        }

        /**
         * Stamps circles every r / 2 pixels from the anchor: anchor (0,0), point (100,0), r 40
         * gives five circles at x 20, 40, 60, 80 and 100. A point within r / 2 draws nothing and
         * keeps the anchor, so short moves add up.
         */
        private void DoMaskSwipe(float newX, float newY, float r) {
            float paintScale = r / 2;
            float dx = newX - prevX, dy = newY - prevY;
            float dist = (float) Math.hypot(dx, dy);
            if (dist > paintScale) {
                int step = (int) (dist / paintScale);
                for (int i = 1; i <= step; ++i)
                    DrawMaskCircle(prevX + dx * i / step, prevY + dy * i / step, r);
                prevX = newX;
                prevY = newY;
            }
        }

        private void DrawMaskCircle(float x, float y, float r) {
            if (null == mask) {
                return;
            }

            // draw type 0 paints the mask, anything else erases it
            if (nDrawType == 0)
                JniTools.teethWhitenDrawToMask(mask.getNativeObjAddr(), maskStrength.getNativeObjAddr(), r, (int) x, (int) y);
            else
                JniTools.teethWhitenEraseToMask(mask.getNativeObjAddr(), maskStrength.getNativeObjAddr(), r, (int) x, (int) y);
            // A 2r-square box is added to the redraw area for each circle.
            invalidatedRect.union((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
        }

        private void calcInvalidatRect(float x, float y, float r) {
            invalidatedRect.union((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
        }
    }
}
