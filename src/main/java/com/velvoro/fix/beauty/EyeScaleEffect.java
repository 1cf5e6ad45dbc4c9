/*
 * Enlarges eyes in two modes. In the automatic mode, ready is true and processMat asks the makeup
 * engine to scale eyes by scaleX. In the manual mode, a touch listener records a point, draws a
 * trail and a magnifier, and on release sets drawing. The next processMat then calls
 * JniTools.eyeScaleTool once at that point with trailWidth as the size. setPreviewMode switches
 * between the modes by saving the current result into previewMat or restoring it from there.
 * Because of this, loadBitmap must run before setPreviewMode so previewMat exists.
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
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.talmenia.JniTools;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.listener.PanelListener;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.effects.tools.ImageTools;


import org.opencv.core.Mat;

public class EyeScaleEffect
        extends MatImageTool
        implements PanelListener, MagnifierHelper {

    private final Context context;
    private final Paint paint = new Paint();
    private final Path path = new Path();

    private final TextView zoomText;
    private final TrailView trailView;
    private final View.OnTouchListener touchListener;
    private final CircleOverlay magnifierState;
    private final TouchImageView touchImage;

    /**
     * Holds the touch x coordinate, not a radius; centerY holds the y coordinate.
     */
    private int radius = 0;
    private int centerY = 0;
    /**
     * Set on ACTION_UP and cleared after one manual scale or by any new touch, so each release
     * applies the tool once.
     */
    private boolean drawing = false;
    /**
     * True between ACTION_DOWN and ACTION_UP; drawOverlay draws the magnifier and dot only then.
     */
    private boolean touching = false;

    /**
     * Stroke size used both for the manual tool and for the trail and dot.
     */
    private int trailWidth;
    /**
     * Makes the first setStrength skip drawFill.
     */
    private boolean firstTouch;
    /**
     * Copy of resultMat saved when preview mode turns on and copied back when it turns off.
     */
    private Mat previewMat;

    private HorSquareImageView magnifier;

    public EyeScaleEffect(Context context,
                          CircleOverlay magnifierState,
                          TextView zoomText,
                          TouchImageView touchImage,
                          TrailView trailView) {
        this.context = context;
        masked = true;
        overlay = ToolType.EYE_SCALE;
        CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;
        this.touchImage = touchImage;
        this.trailView = trailView;
        this.zoomText = zoomText;
        this.touchListener = new TrailTouchListener();
        this.magnifierState = magnifierState;
        trailWidth = (int) magnifierState.getCircleRadius();
        setHost(this);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Example: a circle radius of 50 gives trailWidth 50 and a stroke width of 50 / 2.5 = 20.
        paint.setStrokeWidth(trailWidth / 2.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        ready = true;

        // The starting auto-scale amount depends on FaceState's pupils[4] flag: 0.1 when set, 0.5
        // otherwise.
        scaleX = FaceState.getInstance().pupils[4]
                ? 0.1f
                : 0.5f;

        scaleY = 0.30f;
        firstTouch = true;
    }

    @Override
    public void reset() {
        super.reset();
        // Frees the saved preview's native memory; it is not recreated until the next loadBitmap.
        if (previewMat != null) {
            previewMat.release();
            previewMat = null;
        }
    }

    @Override
    public Bitmap render(Bitmap input) {
        return input;
    }

    @Override
    public void init() {
    }

    @Override
    public void setPreviewMode(boolean value) {
        ready = value;
        // ready is updated even when no face was found, but then nothing is swapped and no
        // notification is sent.
        if (FaceState.getInstance().getFaceCount() <= 0) {
            return;
        }

        if (value) {
            magnifierState.setProgress2(scaleX, true);
            // Saves the current result, then restarts resultMat from the source so the automatic
            // scale starts from unscaled pixels.
            resultMat.copyTo(previewMat);
            resultMat = sourceMat.clone();
        } else {
            magnifierState.setProgress2(scaleY, true);
            // Restores the result saved when preview mode was switched on.
            previewMat.copyTo(resultMat);
        }
        notifyBounds(null);
    }

    @Override
    public void setStrength(int value) {
        scaleY = ((float) value) / 100f;
        // Example: value 40 with a circle size of 200 gives scaleY 0.4, trailWidth 80, a stroke of
        // 32 and a fill of 40.
        trailWidth = (int) (value * (magnifierState.getCircleSize() / 100f));
        boolean fade = !firstTouch;

        if (fade) {
            magnifierState.drawFill(trailWidth / 2);
        }

        trailView.setTrailWidth(trailWidth);
        paint.setStrokeWidth(trailWidth / 2.5f);
        firstTouch = false;
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect fgCrop) {

        if (!ready || dst == null) {
            // Manual path: runs only after a finger release, and only with a positive size.
            if (dst != null && trailWidth > 0 && drawing) {
                JniTools.eyeScaleTool(dst.getNativeObjAddr(), trailWidth,
                        radius, centerY);
                drawing = false;
            }
        } else {
            // Automatic path: dst is replaced with a fresh copy of src, so scaling never stacks,
            // and a scaleX of 0 leaves dst as given.
            if (!dst.empty() && !src.empty() && scaleX > 0) {
                dst = src.clone();
                TalmeniaApp.getMakeupEngine().autoEyeScale(
                        dst.getNativeObjAddr(), scaleX);
            }
        }
        return dst;
    }

    @Override
    public void onPanelShown() {
        if (ready) {
            ViewAnimations.overshootIn(zoomText);
        }
    }

    @Override
    public void onPanelChanged(int procent, boolean isActivate) {
        if (ready) {
            // Example: a panel value of 35 gives scaleX 0.35 and shows "35".
            scaleX = ((float) procent) / 100f;
            zoomText.setText(String.valueOf(procent));
        }
    }

    @Override
    public void onPanelHidden() {
        if (ready) {
            ViewAnimations.anticipateIn(zoomText);
            notifyBounds(null);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, Matrix matrix) {
        super.drawOverlay(canvas, matrix);
        if (touching) {
            MagnifierHelper.drawMagnifier(context, resultMat, radius, centerY, path, paint, magnifier);
            // The magnifier is drawn before the concat; after it, the dot at the touch point is
            // mapped through the image matrix.
            canvas.concat(matrix);
            ImageTools.drawDot(canvas, radius, centerY, trailWidth);
            Timber.v("radiusTest canvas.getWidth() - " + canvas.getWidth() + ", canvas.getHeight" + canvas.getHeight());
        }
    }

    @Override
    public void setMagnifier(HorSquareImageView magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void loadBitmap(Bitmap source) throws OutOfMemoryError {
        super.loadBitmap(source);
        // Gives setPreviewMode a buffer of matching size to copy into and restore from.
        previewMat = resultMat.clone();
        magnifierState.setProgress2(scaleX, false);
    }

    private class TrailTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    drawing = false;
                    // A new touch clears drawing, so a pending manual scale is not applied at the
                    // old point.
                    radius = (int) event.getX();
                    centerY = (int) event.getY();

                    magnifier.setVisibility(View.VISIBLE);
                    path.reset();
                    trailView.clearTrail();
                    trailView.setVisibility(View.VISIBLE);
                    // The trail width is multiplied by the current zoom; for example, trailWidth
                    // 40 at zoom 2 gives 80.
                    trailView.setTrailWidth((int) (trailWidth * touchImage.getCurrentZoom()));
                    // The magnifier path uses the touch point divided by 2.5, so (250, 100)
                    // becomes (100, 40), while the trail follows FaceState's touchPoint.
                    path.moveTo(event.getX() / 2.5f, event.getY() / 2.5f);
                    trailView.path.moveTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    touching = true;
                    break;

                case MotionEvent.ACTION_UP:
                    ViewAnimations.fadeOut(trailView, 300);
                    touching = false;
                    // Arms the single manual scale that the next processMat applies while ready is
                    // false.
                    drawing = true;
                    visible = true;
                    magnifier.setVisibility(View.INVISIBLE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    drawing = false;
                    touching = true;
                    radius = (int) event.getX();
                    centerY = (int) event.getY();
                    path.lineTo(event.getX() / 2.5f, event.getY() / 2.5f);
                    trailView.path.lineTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    break;
            }

            // Every event, including ones not handled above, triggers notifyBounds and a trail
            // redraw.
            notifyBounds(null);
            trailView.invalidate();
            // Returning true consumes the gesture, so MOVE and UP keep arriving after DOWN.
            return true;
        }
    }
}
