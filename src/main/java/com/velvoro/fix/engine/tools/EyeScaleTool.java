/*
 * Enlarges eyes in a photo, either automatically over the whole image at a slider-chosen strength
 * or manually by tapping a spot that a native routine scales at the chosen radius. In auto mode
 * process rebuilds the result from the source on every pass. Manual taps are applied in place to
 * the current result, so they add up, and matManualSave holds that manual result while auto mode
 * is shown. During a drag, the touch listener records the finger position and stroke, and drawGui
 * uses them to render a magnifier crop and a radius circle. On finger release it arms needProcess,
 * and the next process call applies one manual scale at that point.
 */
package com.velvoro.fix.engine.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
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

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class EyeScaleTool extends CVBaseTool implements IFilterToolbarListener {
    private TouchImageView userPhotoCanvas;
    private TrailView trailView;
    private TextView tvProgress;
    private View.OnTouchListener onTouchListener;
    /**
     * Last touch position. drawGui reads it as pixel coordinates in mDst for the magnifier window
     * and circle, and process uses it as the centre of the manual scale.
     */
    private int xPos = 0;
    private int yPos = 0;
    /**
     * Manual brush radius in image pixels. process skips the manual scale unless it is above zero.
     */
    private int manualRadius = -1;
    /**
     * Set only on finger release and cleared after one manual scale, so redraws between gestures
     * never apply the effect twice.
     */
    private boolean needProcess = false;
    /**
     * True only between finger down and release; drawGui builds the magnifier only while it is
     * set.
     */
    private boolean needDrawGui = false;
    private Mat matManualSave;
    private Paint mainPaint = new Paint();
    private FilterToolsBar filterToolsBar;
    /**
     * Stroke path in magnifier coordinates, meaning touch coordinates divided by magImgScale,
     * because it is drawn onto the downscaled copy of the image.
     */
    private Path path = new Path();
    /**
     * Downscale factor for the magnifier copy. The stroke width and the crop rectangle are divided
     * by it too, so all three share one coordinate space.
     */
    private float magImgScale = 2.5f;
    private Context context;
    /**
     * Suppresses the toolbar size preview on the first setVerticalIntensity call only.
     */
    private boolean bFirst = true;

    public EyeScaleTool(Context context, FilterToolsBar filterToolsBar, TextView tvProgress,
                        TouchImageView userPhotoCanvas, TrailView trailView) {
        this.context = context;
        unSupportsMultitouch = true;
        this.TYPE = Tools.TOOLS_TYPE.EYE_SCALE;
        this.TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;
        this.FULL_SCREEN_TOOL = true;
        this.userPhotoCanvas = userPhotoCanvas;
        this.trailView = trailView;
        this.tvProgress = tvProgress;
        onTouchListener = new EyeScaleToolTouchListener();

        this.filterToolsBar = filterToolsBar;
        this.manualRadius = (int) filterToolsBar.getFingerRadius();
        this.setFilterToolsListener(this);

        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setAlpha(100);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeJoin(Paint.Join.ROUND);
        // The stroke is divided by the magnifier scale, e.g. a radius of 50 gives a 20 px stroke
        // on the 2.5x smaller image.
        mainPaint.setStrokeWidth(manualRadius / magImgScale);
        mainPaint.setStrokeCap(Paint.Cap.ROUND);
        mbAutoMode = true;
        // Auto strength starts at 0.1 or 0.5 depending on a global flag; manual strength starts at
        // 0.3.
        this.intensityAuto = (GlobalObject.getInstance().gbMagicStatusArray[4]) ? 0.1f : 0.5f;
        intensityManual = 0.3f;
        bFirst = true;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (matManualSave != null) {
            matManualSave.release();
            // Nulled after release so a second recycle call skips it.
            matManualSave = null;
        }
    }

    @Override
    public Bitmap getMaskedImage(Bitmap dstBmp) {
        return dstBmp;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return onTouchListener;
    }

    @Override
    public void setAutoMode(boolean bAutoMode) {
        mbAutoMode = bAutoMode;
        // With no detected face only the mode flag changes: mDst and matManualSave are not swapped
        // and no redraw is requested.
        if (GlobalObject.getInstance().getnFace() <= 0) return;
        if (mbAutoMode) {
            filterToolsBar.setSeekBarProgress(intensityAuto, true);
            // Saves the manual result before mDst is replaced by a fresh copy of the source.
            // Switching back copies it into mDst, so manual edits survive toggling modes.
            mDst.copyTo(matManualSave);
            mDst = mSrc.clone();
        } else {
            filterToolsBar.setSeekBarProgress(intensityManual, true);
            matManualSave.copyTo(mDst);
        }
        invalidate(null);
    }

    @Override
    public void setVerticalIntensity(int intensity) {
        // Example: intensity 30 with a maximum tool radius of 200 gives intensityManual 0.3,
        // manualRadius 60 and a magnifier stroke of 24.
        intensityManual = (float) intensity / 100.0f;
        manualRadius = (int) (filterToolsBar.getMaxToolsRadius() / 100.0f * intensity);

        // The toolbar preview circle is drawn at half the radius.
        if (!bFirst)
            filterToolsBar.drawCircleToolSize(manualRadius / 2);
        trailView.trailWidth = manualRadius;
        mainPaint.setStrokeWidth(manualRadius / magImgScale);
        bFirst = false;

    }

    @Override
    public void init(Bitmap source) throws OutOfMemoryError {

        super.init(source);
        // The manual result starts as a copy of mDst as it stands after the base init; setAutoMode
        // later swaps between the two.
        matManualSave = mDst.clone();
        filterToolsBar.setSeekBarProgress(intensityAuto, false);

    }

    @Override
    public void resetROIRect() {

    }

    @Override
    public Rect getROIRect() {
        return null;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix transformation) {
        super.drawGui(canvas, transformation);
        if (needDrawGui) {
            // Concatenating the view transform lets the circle at the end be drawn in image
            // pixels.
            canvas.concat(transformation);
            // Window side is 2r, where r is a 24th of the shorter image side: a 1200x900 image
            // gives r 37 and a 74 px square.
            int r = Math.min(mDst.width(), mDst.height()) / 24;
            org.opencv.core.Rect matVisibleBorder = new org.opencv.core.Rect(xPos - r, yPos - r, 2 * r, 2 * r);
            Point tl = matVisibleBorder.tl();
            Point br = matVisibleBorder.br();
            // Clamps the window so it slides rather than shrinks at the edges. A touch at x 10
            // gives tl.x 0 and br.x 74, and on a 1200 px wide image tl.x never exceeds 1126.
            tl.x = Math.min(Math.max(0, tl.x), mDst.width() - 2 * r);
            tl.y = Math.min(Math.max(0, tl.y), mDst.height() - 2 * r);
            br.x = Math.min(Math.max(2 * r, br.x), mDst.width());
            br.y = Math.min(Math.max(2 * r, br.y), mDst.height());
            org.opencv.core.Rect m_RoiMatRect = new org.opencv.core.Rect(tl, br);
            int x1 = m_RoiMatRect.x;
            int y1 = m_RoiMatRect.y;
            int x2 = m_RoiMatRect.x + m_RoiMatRect.width - 1;
            int y2 = m_RoiMatRect.y + m_RoiMatRect.height - 1;

            // Clipping the inclusive corners keeps the rectangle inside the image even where the
            // clamp above leaves it outside.
            if (x1 < 0) x1 = 0;
            if (y1 < 0) y1 = 0;
            if (x2 >= mDst.width()) x2 = mDst.width() - 1;
            if (y2 >= mDst.height()) y2 = mDst.height() - 1;

            m_RoiMatRect.x = x1;
            m_RoiMatRect.y = y1;
            m_RoiMatRect.width = x2 - x1 + 1;
            m_RoiMatRect.height = y2 - y1 + 1;
            int width = GlobalObject.getInstance().ivMag.getWidth();

            // downscaled copy of the image for the magnifier
            int w = mDst.width(), h = mDst.height();
            Mat matMagImgDst = new Mat();
            // Rebuilt on every GUI draw during a drag so the magnifier shows the current result.
            Size newSize = new Size((double) w / magImgScale, (double) h / magImgScale);
            Imgproc.resize(mDst, matMagImgDst, newSize);
            Bitmap bMag = Bitmap.createBitmap(matMagImgDst.width(), matMagImgDst.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(matMagImgDst, bMag);
            matMagImgDst.release();

            // Compound division truncates to int, e.g. x 100 becomes 40, so the crop lines up with
            // the downscaled copy.
            m_RoiMatRect.x /= magImgScale;
            m_RoiMatRect.y /= magImgScale;
            m_RoiMatRect.width /= magImgScale;
            m_RoiMatRect.height /= magImgScale;

            Canvas c1 = new Canvas(bMag);
            // The stroke is drawn before cropping so it shows inside the magnifier.
            c1.drawPath(path, mainPaint);

            Bitmap dst = Bitmap.createBitmap(bMag, m_RoiMatRect.x, m_RoiMatRect.y, m_RoiMatRect.width, m_RoiMatRect.height);

            bMag.recycle();
            // The crop is stretched to a square as wide as the magnifier view.
            Bitmap scaled = Bitmap.createScaledBitmap(dst, width, width, true);
            dst.recycle();

            // Framed with 20 dip corners and a 3 dip white border.
            Bitmap b = getRoundedCornerBitmap(scaled, Color.WHITE, 20, 3, userPhotoCanvas.getNormalizedScale(), context);
            GlobalObject.getInstance().ivMag.setImageBitmap(b);
            scaled.recycle();

            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAlpha(100);
            p.setStrokeWidth(5);
            Log.v("radiusTest", "canvas.getWidth() - " + canvas.getWidth() + ", canvas.getHeight" + canvas.getHeight());
            // Radius circle at the touch point, in image space because of the concat above.
            canvas.drawCircle(xPos, yPos, manualRadius, p);
        }
    }

    @Override
    public Mat process(Mat src, Mat dst, org.opencv.core.Rect m_RoiMatRectInSrcImg) {
        // Manual branch: scales dst in place around the last release point, then clears the flag
        // so each tap is applied once.
        if (!mbAutoMode && dst != null && manualRadius > 0 && needProcess) {
            JniTools.eyeScaleTool(dst.getNativeObjAddr(), manualRadius, xPos, yPos);
            needProcess = false;
        } else if (mbAutoMode && dst != null) {
            if (!dst.empty())
                if (!src.empty()) {
                    // Auto mode always starts from src, so moving the slider never stacks
                    // effects. An intensity of 0 gives back the untouched src.
                    dst = src.clone();
                    if (intensityAuto > 0) {
                        TalmeniaApp.getMakeupEngineInterface().AutoEyeScale(dst.getNativeObjAddr(), intensityAuto);
                    }
                }
        }
        // In manual mode the same dst object comes back modified in place; in auto mode it is a
        // new clone.
        return dst;
    }

    @Override
    public void onSeekBarStartTracking() {
        if (mbAutoMode) {
            // Shows the progress label while the slider is dragged, only in auto mode.
            new AnimationsUtils(tvProgress, 11).setAnimationDuration(300).setInterpolator(new OvershootInterpolator()).setWithFadeAnimation(true).startAnimation();
        }
    }

    @Override
    public void onSeekBarEndTouch() {
        if (mbAutoMode) {
            new AnimationsUtils(tvProgress, 12).setAnimationDuration(200).setInterpolator(new AnticipateInterpolator()).setWithFadeAnimation(true).startAnimation();
            // Releasing the slider in auto mode re-runs process with the new intensityAuto.
            invalidate(null);
        }
    }

    @Override
    public void onSeekBarChanged(int progress, boolean autoChange) {
        if (mbAutoMode) {
            // Example: progress 45 gives an auto intensity of 0.45.
            intensityAuto = progress / 100.0f;
            tvProgress.setText(Integer.toString(progress));
        }
    }

    /**
     * Frames a bitmap with rounded corners, a border in the given color and a centred circle. If
     * the output cannot be allocated, the input bitmap is returned as is.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips, int borderDips, float downStream, Context context) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
        Canvas canvas = new Canvas(output);
        // Converts dips to pixels with the display metrics, e.g. 3 dip on a density-2 screen gives
        // 6 px.
        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderDips, context.getResources().getDisplayMetrics());
        int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerDips, context.getResources().getDisplayMetrics());

        final int colorBorder = color;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // prepare canvas for transfer
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque rounded rectangle acts as a mask: with SRC_IN, the bitmap drawn next shows
        // only where it was painted, so the corners end up transparent.
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // draw bitmap
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // draw border
        paint.setAntiAlias(true);
        paint.setColor(colorBorder);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        paint.setStrokeWidth(borderSizePx * 2);
        // Circle diameter is two fifths of the width, drawn with a double-width stroke. It marks
        // the middle of the magnifier, where the touch point lies unless the window was clamped at
        // an edge.
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5, paint);


        return output;
    }

    /**
     * Handles a one-finger gesture: down starts a stroke, move extends it, up commits it.
     */
    private class EyeScaleToolTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, final MotionEvent event) {

            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Cleared so a stroke in progress never triggers the manual scale.
                    needProcess = false;
                    xPos = (int) event.getX();
                    yPos = (int) event.getY();
                    GlobalObject.getInstance().ivMag.setVisibility(View.VISIBLE);
                    path.reset();
                    trailView.path.reset();
                    trailView.setVisibility(View.VISIBLE);
                    // Trail width is manualRadius times the current zoom, e.g. radius 60 at zoom 2
                    // gives 120.
                    trailView.trailWidth = (int) (manualRadius * userPhotoCanvas.getCurrentZoom());
                    path.moveTo(event.getX() / magImgScale, event.getY() / magImgScale);
                    // The on-screen trail follows the shared ptTrail point rather than the event
                    // coordinates.
                    trailView.path.moveTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);
                    needDrawGui = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    needProcess = false;
                    needDrawGui = true;
                    xPos = (int) event.getX();
                    yPos = (int) event.getY();
                    path.lineTo(event.getX() / magImgScale, event.getY() / magImgScale);
                    trailView.path.lineTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);
                    break;
                case MotionEvent.ACTION_UP:
                    Animations.fadeOut(trailView, 300);
                    needDrawGui = false;
                    // Release hides the magnifier and arms needProcess and flagExportToHistory, so
                    // the next pass applies the scale.
                    needProcess = true;
                    flagExportToHistory = true;
                    GlobalObject.getInstance().ivMag.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // Every event requests a redraw and returns true so the view keeps receiving the
            // gesture.
            invalidate(null);

            trailView.invalidate();

            return true;
        }
    }
}
