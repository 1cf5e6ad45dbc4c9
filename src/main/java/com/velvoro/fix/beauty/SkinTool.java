/*
 * Retouches skin on an OpenCV image in two phases that share one alpha mask bitmap. While ready is
 * true, processMat has the makeup engine compute an automatic skin area, applies the skin change
 * with the current texture, softness and strength, and stores that area as the alpha of
 * maskBitmap. StrokeTouchListener then paints into or erases from that mask; when the finger
 * lifts, buffered points are replayed on a worker thread and visible is set, after which
 * processMat sends the edited alpha to the engine as a manual skin area. The slider listeners and
 * setStrength feed texture, strength and brush size between passes.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.effects.ui.FloatChangeListener;
import com.velvoro.fix.effects.ui.IntChangeListener;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Skin tool allowing manual editing of an auto generated skin mask
 */
public class SkinTool extends MatImageTool implements FloatChangeListener, IntChangeListener, MagnifierHelper {

    // The currently selected texture index
    private int textureIndex = -1;
    // The strength passed to the skin engine
    private float strength = 0.5f;
    // The softness factor passed to the skin engine
    private float softness = 0.3f;

    // State flags; busy guards against concurrent processing
    private boolean enabled = false;
    /**
     * False lets a ready pass compute the automatic area; onIntChanged and loadBitmap both clear
     * it.
     */
    private boolean needsRefresh = false;
    private boolean busy = false;

    // Color definitions for drawing fading cycles
    private final int[] fadeColors = new int[]{0x28000000, 0x10000000, 0};
    /**
     * Gradient stops run from dot centre to edge and end at 0, so each dot fades out; painted with
     * DST_OUT, the erase stops remove mask alpha instead of adding it.
     */
    private final int[] eraseColors = new int[]{0x80000000, 0x30000000, 0};

    // The mask bitmap painted by strokes and the eraser
    private Bitmap maskBitmap;

    // Brushsize currently used
    private int brushWidth = -1;

    // Touch coordinate where the finger is actually at..
    private int touchX = 0, touchY = 0;
    // True while a stroke is being drawn
    private boolean drawing = false;
    // Paint (true) or erase (false) mode
    private boolean paintMode = true;

    private Rect bounds = new Rect();
    private CircleOverlay circleOverlay;

    /**
     * Touch samples buffered during moves, historical ones included, and replayed by finishStroke
     * after the finger lifts.
     */
    private ArrayList<PointF> points = new ArrayList<>();

    private Context context;
    private HorSquareImageView magnifier;

    private Paint paint = new Paint();
    private Path path = new Path();
    private TrailView trailView;
    private StrokeTouchListener touchListener;

    /**
     * Written by the worker thread in finishStroke and read by onTouch on the UI thread, hence
     * volatile; touches are refused while it is true.
     */
    private volatile boolean flushing = false;
    /**
     * Lets the first setStrength call skip drawFill; later calls redraw the overlay fill.
     */
    private boolean widthPending = true;

    public SkinTool(Context context, CircleOverlay circleOverlay, TouchImageView imageView, TrailView post) {
        overlay = ToolType.FACE_SKIN;
        // set the dirty flag
        dirty = true;
        init();

        this.context = context;
        this.circleOverlay = circleOverlay;
        this.trailView = post;

        // The brush width starts at the overlay radius until setStrength replaces it with a size
        // scaled by strength.
        brushWidth = (int) circleOverlay.getCircleRadius();
        scaleX = 0.65f;
        scaleY = 0.3f;

        touchListener = new StrokeTouchListener();
    }

    @Override
    public void init() {
        bounds.setEmpty();
    }

    @Override
    public void setPreviewMode(boolean enabled) {
        super.setPreviewMode(enabled);
        // ready follows preview mode: setStrength only resizes the brush while it is false, and
        // processMat recomputes the automatic area only while it is true.
        ready = enabled;
    }

    @Override
    public void setStrength(int strength) {
        if (!ready) {
            // strength is a percentage: with a circle size of 200 and strength 40, brushWidth
            // becomes 80, the overlay fill radius 40, the trail 80 wide and the magnifier stroke
            // 32.
            scaleY = strength / 100f;

            brushWidth = (int) (circleOverlay.getCircleSize() / 100f * strength);
            if (!widthPending) {
                circleOverlay.drawFill(brushWidth / 2);
            }

            trailView.setTrailWidth(brushWidth);
            paint.setStrokeWidth((float) brushWidth / 2.5f);
            widthPending = false;
        }
    }

    private class StrokeTouchListener implements View.OnTouchListener {
        Canvas drawCanvas;
        private Rect dirtyRect = new Rect();

        private float lastX, lastY;

        private void expandDirty(float x, float y, float paintRadius) {
            // Adds a square of side twice the radius around the point; Rect.union ignores an empty
            // square, which a zero radius produces.
            dirtyRect.union((int) (x - paintRadius),
                    (int) (y - paintRadius),
                    (int) (x + paintRadius),
                    (int) (y + paintRadius));
        }

        /**
         * Paint a stroke between previously painted dot and the currently calculated one
         *
         * @param xa          The current X coordinate on bitmap
         * @param ya          The current Y coordinate on bitmap
         * @param paintRadius The current radius
         */
        private void drawStroke(float xa, float ya, float paintRadius) {

            float dif = paintRadius / 2f;
            float xb = xa - lastX;
            float yb = ya - lastY;

            // Dots are spaced by the segment length divided by the number of half-radius steps.
            // Example: radius 20 and a 35 px move give 3 increments, with dots at about 11.7, 23.3
            // and 35 px; a move of 10 px or less draws nothing and keeps lastX and lastY, so short
            // moves add up until they pass the spacing.
            float diff = (float) Math.hypot(xb, yb);

            if (diff > dif) { //Only paint if the distance of previous and current dot is bigger than half the radius

                // Get the number of half-radius-wide slices needed till arriving at the current coordinates
                int increments = (int) (diff / dif);

                // Draw dots in half-radius steps till reaching the current coordinates
                for (int i = 1; i <= increments; i++) {
                    float mi = (float) increments;
                    float xu = xb * i / mi;
                    float yu = yb * i / mi;

                    drawDot(lastX + xu, lastY + yu, paintRadius);
                }
                // Update stroke end coordinates (old line end)
                lastX = xa;
                lastY = ya;
            }
        }

        private void drawDot(float x, float y, float paintRadius) {
            Timber.i("paintRadius r=%s", paintRadius);

            int[] cycle;
            // A new Paint per dot keeps the eraser transfer mode and the gradient from carrying
            // over to other dots.
            Paint p = new Paint();

            if (paintMode) {
                cycle = fadeColors;
            } else {
                cycle = eraseColors;
                PorterDuffXfermode eraser = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                p.setXfermode(eraser);
            }

            // RadialGradient requires a positive radius, so a zero radius draws with the plain
            // paint.
            if (paintRadius > 0) {
                p.setShader(new RadialGradient(x, y, paintRadius, cycle, null, Shader.TileMode.CLAMP));
            }
            drawCanvas.drawCircle(x, y, paintRadius, p);
            dirtyRect.union((int) (x - paintRadius),
                    (int) (y - paintRadius),
                    (int) (x + paintRadius),
                    (int) (y + paintRadius));
        }

        private void refreshView() {
            // Setting visible switches processMat to its manual-mask branch on the next pass.
            visible = true;
            notifyBounds(null);
        }

        /**
         * Runs on a worker thread; flushing makes onTouch ignore events until the replay ends.
         * Historical samples are drawn in order together with the sampled points.
         */
        private void finishStroke() {
            // Each buffered point is replayed with brushWidth as the radius, so the full width
            // sets both dot size and spacing, while the overlay dot uses half of it.
            flushing = true;
            for (int i = 0; i < points.size(); i++) {
                drawStroke(points.get(i).x, points.get(i).y, brushWidth);
            }
            // View work has to run on the main looper, so refreshView is posted there from this
            // worker thread; points is cleared only after the replay has finished.
            new Handler(context.getMainLooper()).post(this::refreshView);
            points.clear();
            flushing = false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // No mask exists until loadBitmap, so touches before then are not consumed.
            if (maskBitmap == null) return false;

            if (flushing) {
                return false;
            }

            // The canvas is rebuilt on each event because processMat can swap maskBitmap for a new
            // bitmap.
            drawCanvas = new Canvas(maskBitmap);

            // Dirty boundaries of drawn area
            dirtyRect.setEmpty();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: //drawing does not work with more than 1 touch
                    if (event.getPointerCount() == 1) {
                        visible = false;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        drawing = true;
                        lastX = event.getX();
                        lastY = event.getY();
                        // orientation is inherited; 0 selects painting and any other value
                        // erasing, fixed for the whole stroke.
                        paintMode = (orientation == 0);
                        magnifier.setVisibility(View.VISIBLE);
                        path.reset();
                        trailView.clearTrail();
                        trailView.setVisibility(View.VISIBLE);
                        trailView.setTrailWidth(brushWidth);
                        // The magnifier path is kept at 1/2.5 of touch coordinates, matching the
                        // brushWidth / 2.5 stroke width set on paint.
                        path.moveTo(event.getX() / 2.5f, event.getY() / 2.5f);
                        trailView.path.moveTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        ViewAnimations.fadeOut(trailView, 300);
                        drawing = false;
                        // Setting flushing before the thread starts means events arriving before
                        // finishStroke begins are already refused.
                        flushing = true;
                        new Thread(this::finishStroke).start();
                        magnifier.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) { //drawing does not work with more than 1 touch
                        visible = false;
                        drawing = true;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        // Historical samples go in before the current one so the buffer stays in
                        // time order.
                        int historicalLimit = event.getHistorySize();
                        for (int i = 0; i < historicalLimit; i++) {
                            points.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                        }
                        points.add(new PointF(event.getX(), event.getY()));
                        path.lineTo(event.getX() / 2.5f, event.getY() / 2.5f);
                        trailView.path.lineTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }
                    break;
            }

            // Expand the dirty rect by the current painting radius, equaling the paintable area union
            expandDirty(event.getX(), event.getY(), brushWidth);

            // With a positive brushWidth the rect expanded above is never empty, so each handled
            // event is consumed, its area is added to bounds, and only that area is passed to
            // notifyBounds.
            if (!dirtyRect.isEmpty()) {
                //Cache union area for next refresh

                bounds.union(dirtyRect);
                notifyBounds(dirtyRect);
                trailView.invalidate();

                return true;
            }
            return false;
        }
    }

    @Override
    public void onIntChanged(int listener) {
        // During a processing pass a texture change is dropped entirely; when the tool is not
        // enabled it is stored but no redraw is requested.
        if (busy) {
            return;
        }

        textureIndex = listener;

        if (!enabled) {
            return;
        }
        needsRefresh = false;
        notifyBounds(null);
    }

    @Override
    public void onFloatChanged(float strength) {
        // Allways set strength
        this.strength = strength;

        if (busy) {
            return;
        }

        // Strength is stored even when busy or disabled, but a redraw is requested only when
        // enabled and idle.
        if (!enabled) {
            return;
        }
        notifyBounds(null);
    }

    @Override
    public Mat processMat(Mat input, Mat result, org.opencv.core.Rect tRegion) {
        if (!enabled) {
            return result;
        }

        // The texture index is turned into bytes by ByteUtil for both engine paths below.
        byte[] userParams = ByteUtil.toBytes(textureIndex);

        // Run in preview mode & if face detection is available
        if (ready) {
            if (result != null) {
                result.release();
            }

            result = input.clone();

            // busy keeps a second pass from entering while the engine runs.
            if (FaceState.getInstance().hasFace() && !busy) {
                busy = true;

                if (!result.empty()) {
                    if (!needsRefresh) {
                        // computeAutoSkinArea fills the single-channel mask, then changeSkin edits
                        // result in place.
                        Mat mask = new Mat(result.height(), result.width(), CvType.CV_8UC1);

                        TalmeniaApp.getMakeupEngine().computeAutoSkinArea(result.getNativeObjAddr(), mask.getNativeObjAddr(), strength);
                        TalmeniaApp.getMakeupEngine().changeSkin(result.getNativeObjAddr(), userParams, softness, strength);


                        // Merging the mask into all four channels and going through an ARGB bitmap
                        // leaves the mask values in alpha, which the ALPHA_8 copy keeps as the new
                        // editable maskBitmap.
                        List<Mat> sendMatList = new ArrayList<Mat>();
                        Mat matResult = new Mat(mask.height(), mask.width(), CvType.CV_8UC4);
                        Mat matClone1 = mask.clone();
                        Mat matClone2 = mask.clone();
                        Mat matClone3 = mask.clone();
                        sendMatList.add(matClone1);
                        sendMatList.add(matClone2);
                        sendMatList.add(matClone3);
                        sendMatList.add(mask);

                        Core.merge(sendMatList, matResult);

                        Bitmap maskO = Bitmap.createBitmap(matResult.width(), matResult.height(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(matResult, maskO);
                        maskBitmap = maskO.copy(Bitmap.Config.ALPHA_8, true);
                        maskO.recycle();

                        matClone1.release();
                        matClone2.release();
                        matClone3.release();

                        mask.release();
                        matResult.release();
                    }
                }
                busy = false;
            }


        } else if (visible) {
            // On Change/After change Preview
            if (result != null) {
                result.release();
            }
            result = input.clone();

            // The mask is copied to ARGB because bitmapToMat yields a four-channel RGBA Mat;
            // channel 3 is then the alpha holding the automatic area plus the user's strokes.
            Bitmap maskBitmap0 = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Mat mask0 = new Mat(maskBitmap0.getHeight(), maskBitmap0.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(maskBitmap0, mask0);
            List<Mat> channels = new ArrayList<>(4);
            Core.split(mask0, channels);

            if (!result.empty() && !channels.get(3).empty()) {
                TalmeniaApp.getMakeupEngine().setManualSkinArea(channels.get(3).getNativeObjAddr());
                TalmeniaApp.getMakeupEngine().changeSkinManual(result.getNativeObjAddr(), userParams, softness, strength);
            }
            maskBitmap0.recycle();
            mask0.release();
            for (Mat channel : channels) {
                channel.release();
            }
        }

        return result;
    }

    @Override
    public void drawOverlay(Canvas canvas, Matrix transform) {
        super.drawOverlay(canvas, transform);
        if (drawing) {
            MagnifierHelper.drawMagnifier(
                    context,
                    resultMat,
                    touchX,
                    touchY,
                    path,
                    paint,
                    magnifier);

            // The transform is applied only after the magnifier is drawn, so the dot at the touch
            // point is placed through the image transform, with a radius of half the brush width.
            canvas.concat(transform);

            // draw a dot at the touch coordinates
            ImageTools.drawDot(canvas, touchX, touchY, (float) brushWidth / 2f);
        }
    }

    @Override
    public void setMagnifier(HorSquareImageView view) {
        magnifier = view;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void setSource(Bitmap source) {
        // Not used
    }

    @Override
    public Bitmap crop(Rect rect) {
        // Not used
        return null;
    }

    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);
        // Enabling and setting ready makes the next processMat pass compute the automatic skin
        // area for the new image.
        enabled = true;
        needsRefresh = false;

        ready = true;

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }

        // The mask matches sourceBitmap's size so strokes and the engine's mask line up with the
        // image; it starts fully transparent.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        maskBitmap.eraseColor(0);


        // This paint draws the stroke path in the magnifier as a translucent white line with round
        // caps and joins.
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth((float) brushWidth / 2.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
}
