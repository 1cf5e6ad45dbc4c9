/*
 * Records a freehand mask over an image as a set of strokes. A single-finger touch-down starts
 * currentPath, moves extend it, and touch-up files it into finishedPaths together with the width
 * in effect at that moment. onDraw strokes the live path and then each finished path with the one
 * shared trailPaint, changing its width for each path, and lets the magnifier overlay draw last
 * using the image matrix. createMaskBitmap renders the whole view, including the image the
 * superclass draws, with the trail color forced to white. Touch handling also hides or shows an
 * optional apply button and clears an optional tools canvas.
 */
package com.velvoro.fix.features.inpainting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvoro.fix.gui.element.CanvasHelper;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.tools.ui.magnifier.MagnifierHost;

import java.util.ArrayList;
import java.util.Iterator;

import logging.core.Logger;

public class MaskView extends AppCompatImageView implements MagnifierHost {
    private Paint fillPaint;
    public View buttonApply;
    public HorSquareImageView magnifier;
    private MaskMagnifier overlay;
    /**
     * finishedPaths and pathWidths run in parallel, so entry i of pathWidths is the width of path
     * i; onDraw indexes pathWidths by path position, so the two lists must be added to and cleared
     * together.
     */
    public ArrayList<Path> finishedPaths = new ArrayList<>();
    public ArrayList<Integer> pathWidths = new ArrayList<>();
    /**
     * The stroke in progress; on touch-up it is handed to finishedPaths and replaced by a new
     * Path, so later strokes never change a stored one.
     */
    public Path currentPath = new Path();
    public TransparentCanvas toolsCanvas;
    /**
     * Alpha from 0 to 255, applied after trailColor by updateTrailColor, so it overrides the alpha
     * inside trailColor; setAlphaLevel and setFullOpacity only store it, and it reaches the paint
     * at the next setTrailColor.
     */
    private int alphaLevel = 100;
    private int trailColor = -1;
    private int trailWidth = 20;
    private Paint trailPaint = new Paint();

    public MaskView(Context context) {
        super(context);
        init(context);
    }

    public MaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public MaskView(Context context, AttributeSet attributeSet, int n10) {
        super(context, attributeSet, n10);
        init(context);
    }

    private void init(Context context) {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0);
        setupTrailPaint();
        // The overlay is given the same trailPaint object, so later color or width changes also
        // show in the magnifier.
        overlay = new MaskMagnifier(context);
        overlay.setPaint(trailPaint);
        overlay.setPath(currentPath);
    }

    private void setupTrailPaint() {
        trailPaint.setAntiAlias(true);
        trailPaint.setColor(trailColor);
        trailPaint.setAlpha(alphaLevel);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeJoin(Paint.Join.ROUND);
        trailPaint.setStrokeWidth(trailWidth);
        trailPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void updateTrailColor() {
        trailPaint.setColor(trailColor);
        trailPaint.setAlpha(alphaLevel);
    }

    private void updateTrailWidth() {
        trailPaint.setStrokeWidth(trailWidth);
    }

    public void lineTo(float f10, float f11) {
        currentPath.lineTo(f10, f11);
    }

    public void moveTo(float f10, float f11) {
        currentPath.moveTo(f10, f11);
    }

    public void clearTrails() {
        resetPaths();
        invalidate();
    }

    /**
     * currentPath is not checked, so a stroke still being drawn counts as empty until touch-up
     * files it.
     */
    public boolean isMaskEmpty() {
        return finishedPaths.isEmpty() && pathWidths.isEmpty();
    }

    public int getAlphaLevel() {
        return alphaLevel;
    }

    public int getTrailWidth() {
        return trailWidth;
    }

    public void resetMagnifier() {
        MaskMagnifier maskMagnifier = overlay;
        if (maskMagnifier != null) {
            maskMagnifier.reset();
        }
    }

    public void resetPaths() {
        currentPath.reset();
        finishedPaths.clear();
        pathWidths.clear();
    }

    /**
     * this.draw runs onDraw, so the bitmap holds the superclass image and the magnifier overlay as
     * well as the strokes; a view not yet laid out has width or height 0, and Bitmap.createBitmap
     * rejects that with an exception.
     */
    public Bitmap createMaskBitmap() {
        Logger.log("TrailView_size: this.getWidth() %s, this.getHeight() %s", this.getWidth(), this.getHeight());
        // Draw the trails in opaque white for the mask, then restore the previous color.
        int n10 = trailColor;
        trailColor = -1;
        trailPaint.setColor(-1);
        Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        this.draw(new Canvas(bitmap));
        // setColor(n10) restores trailColor's own alpha, not alphaLevel, and it also replaces any
        // color set earlier through setPaintColor.
        trailColor = n10;
        trailPaint.setColor(n10);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The live stroke is drawn at the current trailWidth, while each finished stroke keeps the
        // width recorded at its touch-up.
        trailPaint.setStrokeWidth(trailWidth);
        canvas.drawPath(currentPath, trailPaint);
        Iterator<Path> iterator = finishedPaths.iterator();
        int n10 = 0;
        while (iterator.hasNext()) {
            Path path = iterator.next();
            int n11 = pathWidths.get(n10);
            trailPaint.setStrokeWidth(n11);
            canvas.drawPath(path, trailPaint);
            n10++;
        }
        MaskMagnifier maskMagnifier = overlay;
        if (maskMagnifier != null) {
            maskMagnifier.drawMagnifier(canvas, getImageMatrix());
        }
    }

    @Override
    @SuppressLint(value={"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float f10 = motionEvent.getX();
        float f11 = motionEvent.getY();
        // The overlay is updated before the action is checked, so it follows every event,
        // including ones the switch below ignores.
        overlay.setTouchPoint((int)f10, (int)f11);
        overlay.setPath(currentPath);
        // Compared with 0, 1 and 2, the MotionEvent codes for down, up and move; pointer-down,
        // pointer-up and cancel carry other values and only reach the return.
        int n10 = motionEvent.getAction();
        if (n10 != 0) {
            if (n10 != 1) {
                if (n10 == 2) {
                    // With two or more fingers the path is not extended, but the view is still
                    // redrawn.
                    if (motionEvent.getPointerCount() == 1) {
                        this.lineTo(motionEvent.getX(), motionEvent.getY());
                    }
                    this.invalidate();
                }
            } else {
                Logger.log("ACTION_UP: x %s, y %s", Float.valueOf(f10), Float.valueOf(f11));
                // Only a single-pointer release keeps the stroke; in either case currentPath is
                // replaced below, so a stroke that is not kept is dropped.
                if (motionEvent.getPointerCount() == 1) {
                    View view = buttonApply;
                    if (view != null) {
                        view.setVisibility(VISIBLE);
                    }
                    finishedPaths.add(currentPath);
                    pathWidths.add(trailWidth);
                }
                this.invalidate();
                // The overlay still refers to the stored path until the next touch event passes it
                // the new one.
                currentPath = new Path();
            }
        } else {
            Logger.log("ACTION_DOWN: x %s, y %s", Float.valueOf(f10), Float.valueOf(f11));
            if (motionEvent.getPointerCount() == 1) {
                View view = buttonApply;
                if (view != null) {
                    view.setVisibility(INVISIBLE);
                }
                TransparentCanvas transparentCanvas = toolsCanvas;
                if (transparentCanvas != null) {
                    CanvasHelper.clear(transparentCanvas);
                }
                // Each stroke start makes the view visible again, even if it was hidden.
                this.setVisibility(VISIBLE);
                // Moving to and then drawing a line to the same point gives a zero-length segment,
                // so a plain tap still leaves a dot through the round stroke cap.
                moveTo(motionEvent.getX(), motionEvent.getY());
                lineTo(motionEvent.getX(), motionEvent.getY());
            }
            this.invalidate();
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setAlphaLevel(int n10) {
        alphaLevel = n10;
    }

    public void setButtonApply(View view) {
        buttonApply = view;
    }

    public void setFullOpacity() {
        alphaLevel = 255;
    }

    @Override
    public void setMagnifier(HorSquareImageView horSquareImageView) {
        magnifier = horSquareImageView;
        overlay.setMagnifier(horSquareImageView);
    }

    /**
     * Only the paint changes, not trailColor, so the next setTrailColor or createMaskBitmap puts
     * trailColor back.
     */
    public void setPaintColor(int n10) {
        trailPaint.setColor(n10);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        overlay.setSourceBitmap(bitmap);
    }

    public void setToolsCanvas(TransparentCanvas transparentCanvas) {
        toolsCanvas = transparentCanvas;
    }

    public void setTrailColor(int n10) {
        trailColor = n10;
        updateTrailColor();
    }

    /**
     * The new width applies at once to the live stroke and to strokes finished later; strokes
     * already stored keep their recorded widths.
     */
    public void setTrailWidth(int n10) {
        trailWidth = n10;
        updateTrailWidth();
    }
}
