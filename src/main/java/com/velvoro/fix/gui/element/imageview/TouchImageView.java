/*
 * Every part of the view works through one matrix, drawMatrix: the fit of the drawable into the
 * view, then the user's zoom about the view centre, then the pan. Pinch and two-finger drags
 * change zoom and pan, and each change rebuilds the matrix in updateMatrix, which clamps the pan
 * first. One-finger touches are mapped back through the inverse matrix before they reach the tool
 * listener. onDraw places the colour preview and the tool overlay with the same matrix, so both
 * stay aligned with the photo at any zoom.
 */
package com.velvoro.fix.gui.element.imageview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.ToolPanel;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * The photo canvas. The image is fitted into the view and can be zoomed (pinch, 1x to 5x) and
 * panned (two fingers) unless movement is locked. With a tool set, one-finger touches go to the
 * tool's touch listener in image coordinates while FaceState.touchPoint keeps the touch in view
 * coordinates for the brush trail, and the tool draws its overlay over the image. An extra image
 * can be drawn over the photo with its own alpha (the hair colour preview).
 */
public class TouchImageView extends BaseImageViewImp {
    /**
     * Upper bound applied in zoomBy; setZoomAnimated assigns its scale directly and is not held to
     * it.
     */
    private static final float MAX_ZOOM = 5f;

    public interface OnResetListener {
        void onReset();
    }

    /**
     * Fits the drawable into the view, centred and uniformly scaled, before any user zoom.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * baseMatrix followed by the zoom about the view centre and then the pan; the photo, the
     * preview, the tool overlay and both coordinate conversions all use it.
     */
    private final Matrix drawMatrix = new Matrix();
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private ScaleGestureDetector scaleDetector;
    private float zoom = 1f;
    /**
     * Offsets in view pixels from the centred position; clampPan keeps each within (zoom - 1)
     * times half the view size.
     */
    private float panX;
    private float panY;
    /**
     * Two-finger midpoint of the previous event, so each move pans by the change since then.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * When set, multi-finger touches skip zoom and pan, and the view no longer claims touches that
     * its parent class leaves unhandled.
     */
    private boolean lockMovement;
    private boolean passTouchEventToParent;
    private boolean drawingImageMode;
    private Bitmap imageToDraw;
    private ImageTool tool;
    private OnTouchListener toolTouchListener;

    public TouchImageView(Context context) {
        super(context);
        initTouch();
    }

    public TouchImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initTouch();
    }

    public TouchImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initTouch();
    }

    public void initTouch() {
        // ImageView applies setImageMatrix only in MATRIX scale type; with any other scale type it
        // would position the drawable itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so zoomBy
                // multiplies it into the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    // geometry

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // There is nothing to place before a drawable is set and the view is laid out;
        // onSizeChanged and setImageBitmap call this again once both exist.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio: a 2000x1000 image in a 1000x800 view gets scale 0.5 and
        // sits 150 px from the top and the bottom.
        baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        // Clamping here means every path that changes zoom or pan, the animation included, ends
        // with a pan inside the bounds.
        clampPan();
        drawMatrix.set(baseMatrix);
        // The scale about the view centre comes before the translate, so the pan stays in screen
        // pixels and is not multiplied by the zoom.
        drawMatrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        drawMatrix.postTranslate(panX, panY);
        setImageMatrix(drawMatrix);
    }

    private void clampPan() {
        // Zoomed about the centre, the view area becomes zoom times as wide, so it still covers
        // the view while the pan is at most (zoom - 1) * width / 2. For example, width 1000 at
        // zoom 3 allows ±1000. At zoom 1 both limits are 0, and the pan snaps back.
        float maxX = (zoom - 1f) * getWidth() / 2f;
        float maxY = (zoom - 1f) * getHeight() / 2f;
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped to 1..MAX_ZOOM. applied is the ratio actually used, so at 5x a further zoom in
        // gives applied 1 and leaves the pan as it was.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float applied = newZoom / zoom;
        // keeps the focus point still: p' = c + (p - c) * applied, with the pan following
        float centerX = getWidth() / 2f + panX;
        float centerY = getHeight() / 2f + panY;
        // Example: width 1000, pan 0, zoom 1 to 2 with focus at x 800. centerX is 500, so the pan
        // becomes (500 - 800) * 1 = -300. The point that was at 800 lands at 500 + 300 * 2 - 300 =
        // 800 again.
        panX += (centerX - focusX) * (applied - 1f);
        panY += (centerY - focusY) * (applied - 1f);
        zoom = newZoom;
        // Mirrored into FaceState; true exactly when the zoom is not the fitted 1x.
        FaceState.getInstance().userZoomed = zoom != 1f;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateMatrix();
    }

    /** The user's zoom: 1 when the image just fits the view. */
    public float getCurrentZoom() {
        return zoom;
    }

    /** Screen pixels per image pixel. */
    public float getScale() {
        // MSCALE_X alone gives the scale because the matrix is only scaled and translated; a 2000
        // px wide image fitted to 1000 px at zoom 2 gives 0.5 * 2 = 1.
        float[] values = new float[9];
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getLeftMargin() {
        // The displayed image edge in view pixels: positive for letterbox margins, negative once a
        // zoomed image extends past the view's left side.
        return displayedRect().left;
    }

    public float getTopMargin() {
        return displayedRect().top;
    }

    public float getMatchViewWidth() {
        return displayedRect().width();
    }

    public float getMatchViewHeight() {
        return displayedRect().height();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    public int getDrawableWidth() {
        // 0 with no drawable, so displayedRect collapses to a single point.
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    public int getDrawableHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    public int getElementWidth() {
        return getWidth();
    }

    public int getElementHeight() {
        return getHeight();
    }

    public int getElementBottom() {
        return getBottom();
    }

    private RectF displayedRect() {
        RectF rect = new RectF(0, 0, getDrawableWidth(), getDrawableHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** An image point in view coordinates. */
    public PointF toViewCoordinates(PointF imagePoint) {
        float[] point = {imagePoint.x, imagePoint.y};
        drawMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private float[] toImageCoordinates(float x, float y) {
        Matrix inverse = new Matrix();
        // The inverse is recomputed on every call, so it always reflects the present zoom and pan.
        drawMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    // zoom

    public void resetZoom() {
        zoom = 1f;
        panX = 0f;
        panY = 0f;
        FaceState.getInstance().userZoomed = false;
        updateMatrix();
    }

    /**
     * Animates the zoom to scale, centred at the given fractions of the view, then calls the
     * listener.
     */
    public void setZoomAnimated(float scale, float focusXFraction, float focusYFraction, int duration, OnResetListener listener) {
        // Start values are captured once, and each frame interpolates from them; clampPan may
        // alter panX between frames without bending the path.
        final float startZoom = zoom;
        final float startPanX = panX;
        final float startPanY = panY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            zoom = startZoom + (scale - startZoom) * t;
            // The target pan (f - 0.5) * width * (1 - scale) keeps the point at that fraction of
            // the fitted 1x view at the same screen place. Width 1000, fraction 0.8 and scale 2
            // give -300, the same pan zoomBy reaches for a focus at 800.
            panX = startPanX + ((focusXFraction - 0.5f) * getWidth() * (1f - scale) - startPanX) * t;
            panY = startPanY + ((focusYFraction - 0.5f) * getHeight() * (1f - scale) - startPanY) * t;
            updateMatrix();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // userZoomed is updated only after the last frame; the listener is optional and
                // runs for any target scale.
                FaceState.getInstance().userZoomed = zoom != 1f;
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
        animator.start();
    }

    // touches

    public void setPassTouchEventToParent(boolean pass) {
        passTouchEventToParent = pass;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here hands the gesture on before touchPoint or the tool listener sees
        // it.
        if (passTouchEventToParent) {
            return false;
        }
        // Recorded in view coordinates for every event, before any branch, so the brush trail
        // follows the raw finger.
        FaceState.getInstance().touchPoint.set(event.getX(), event.getY());
        // Two or more fingers drive zoom and pan only, never the tool. With movement locked they
        // fall through, and the tool branch skips them as well, since it needs exactly one
        // pointer.
        if (event.getPointerCount() > 1 && !lockMovement) {
            scaleDetector.onTouchEvent(event);
            panTwoFingers(event);
            return true;
        }
        if (toolTouchListener != null && event.getPointerCount() == 1) {
            float[] point = toImageCoordinates(event.getX(), event.getY());
            // A copy is moved into image coordinates, so the caller's event keeps its view
            // position. The copy is recycled as soon as the listener returns, so the listener must
            // not keep it.
            MotionEvent imageEvent = MotionEvent.obtain(event);
            imageEvent.setLocation(point[0], point[1]);
            boolean handled = toolTouchListener.onTouch(this, imageEvent);
            imageEvent.recycle();
            invalidate();
            return handled;
        }
        // Without a tool, claiming the event while unlocked keeps the rest of the gesture,
        // including a second finger, coming to this view.
        return super.onTouchEvent(event) || !lockMovement;
    }

    private void panTwoFingers(MotionEvent event) {
        // Only the first two pointers count; a third finger does not move the midpoint.
        float focusX = (event.getX(0) + event.getX(1)) / 2f;
        float focusY = (event.getY(0) + event.getY(1)) / 2f;
        int action = event.getActionMasked();
        // Only moves pan. Down and pointer-down events just record the midpoint below, so the
        // first move pans by the real change and does not jump from a stale midpoint.
        if (action == MotionEvent.ACTION_MOVE) {
            panX += focusX - lastFocusX;
            panY += focusY - lastFocusY;
            updateMatrix();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
    }

    // tool and overlays

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawingImageMode && imageToDraw != null && !imageToDraw.isRecycled()) {
            // Drawn through drawMatrix, so a bitmap of the photo's size lands exactly on the photo
            // at any zoom; the paint's alpha sets how strongly it shows.
            canvas.drawBitmap(imageToDraw, drawMatrix, overlayPaint);
        }
        if (tool != null) {
            // Painted last, above both the photo and the preview, with the same matrix for mapping
            // its image-space content.
            tool.drawOverlay(canvas, drawMatrix);
        }
    }

    @Override
    public void setTool(ImageTool imageTool) {
        tool = imageTool;
        invalidate();
    }

    @Override
    public void setToolTouchListener(View.OnTouchListener onTouchListener) {
        toolTouchListener = onTouchListener;
    }

    @Override
    public void setLockMovement(boolean lockMovement) {
        this.lockMovement = lockMovement;
    }

    /** The hair colour preview: an image of the photo's size drawn over it. */
    public void setImageToDraw(Bitmap bitmap) {
        imageToDraw = bitmap;
        invalidate();
    }

    public void setImageToDrawPaintAlpha(int alpha) {
        // Clamped to 0..255, so 300 becomes 255 and -5 becomes 0.
        overlayPaint.setAlpha(Math.max(0, Math.min(255, alpha)));
        invalidate();
    }

    public void setDrawingImageMode(boolean drawingImageMode) {
        this.drawingImageMode = drawingImageMode;
        invalidate();
    }

    public void refreshDrawing() {
        invalidate();
    }

    /** Shows the whole image again, at the fitted size. */
    public void prepareForDisplay() {
        resetZoom();
    }

    public void setupCanvas() {
        updateMatrix();
    }

    public void initialize() {
        // Returns to the fitted view with no preview and an opaque preview paint, so the next
        // preview starts at full strength.
        resetZoom();
        drawingImageMode = false;
        imageToDraw = null;
        overlayPaint.setAlpha(255);
    }

    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    // ImageViewControl

    @Override
    public void refreshImage() {
        updateMatrix();
        invalidate();
    }

    @Override
    public void recycleImage() {
        // Leaves no drawable; updateMatrix then returns early until a new image is set.
        setImageDrawable(null);
    }

    @Override
    public void resetImage() {
        resetZoom();
        invalidate();
    }

    /**
     * These panel setters accept their argument and store nothing.
     */
    @Override
    public void setDetailToolsBar(ToolPanel toolPanel) {
    }

    @Override
    public void setFilterToolsBar(CircleOverlay circleOverlay) {
    }

    @Override
    public void setHorizontalSeekBarLayout(RelativeLayout relativeLayout) {
    }

    @Override
    public void setSeekBar(IndicatorSeekBar indicatorSeekBar) {
    }

    @Override
    public void setTabBar(ConstraintLayout constraintLayout) {
    }

    @Override
    public void setColorSizeContainer(LinearLayout linearLayout) {
    }

    @Override
    public void setSwitchLayout(RelativeLayout relativeLayout) {
    }
}
