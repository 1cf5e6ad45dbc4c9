/*
 * Paints a mask straight into an off-screen bitmap. Touch-down starts strokePath, moves extend it
 * with smoothed quadratic curves and move a circular cursor, and touch-up draws the stroke into
 * maskBitmap through maskCanvas and then clears the path. onDraw lays the accumulated bitmap, the
 * live stroke and the cursor outline over the superclass image. maskBitmap and maskCanvas exist
 * only after onSizeChanged, so drawing or finishing a stroke needs a size first, and each resize
 * starts a blank bitmap, which loses earlier strokes.
 */
package com.velvoro.fix.features.inpainting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskViewOld extends AppCompatImageView {
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Paint strokePaint;
    private Path strokePath;
    private Paint bitmapPaint;
    /**
     * The last accepted touch point; extendStroke uses it as the curve control point and
     * finishStroke as the final endpoint.
     */
    private float lastX;
    private float lastY;
    private Paint outlinePaint;
    private Path cursorPath;

    public MaskViewOld(Context context) {
        super(context);
        initPaints();
    }

    public MaskViewOld(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public MaskViewOld(Context context, AttributeSet attributeSet, int n10) {
        super(context, attributeSet, n10);
        initPaints();
    }

    private void extendStroke(float f10, float f11) {
        float f12 = Math.abs(f10 - lastX);
        float f13 = Math.abs(f11 - lastY);
        // Moves under 4 pixels on both axes are ignored: from (10,10), a move to (12,13) is
        // skipped, while one to (14,10) is accepted.
        if (f12 >= 4.0F || f13 >= 4.0F) {
            // The curve ends at the midpoint between the old and new points, so from (10,10) to
            // (20,10) it ends at (15,10); the path stays half a segment behind the finger until
            // finishStroke.
            strokePath.quadTo(lastX, lastY, (f10 + lastX) / 2.0F, (f11 + lastY) / 2.0F);
            lastX = f10;
            lastY = f11;
            cursorPath.reset();
            // The cursor is a circle of radius 30 around the last accepted point, drawn with
            // outlinePaint.
            cursorPath.addCircle(lastX, lastY, 30.0F, Path.Direction.CW);
        }
    }

    private void startStroke(float f10, float f11) {
        strokePath.reset();
        strokePath.moveTo(f10, f11);
        lastX = f10;
        lastY = f11;
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(-16711936);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(12.0F);
        strokePath = new Path();
        bitmapPaint = new Paint(4);
        outlinePaint = new Paint();
        cursorPath = new Path();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(-16776961);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.MITER);
        outlinePaint.setStrokeWidth(4.0F);
    }

    private void finishStroke() {
        // This closes the half segment left by quadTo; a tap with no accepted move still gets a
        // zero-length line, which the round cap shows as a dot.
        strokePath.lineTo(lastX, lastY);
        cursorPath.reset();
        // The stroke is baked into the bitmap, so it can no longer be undone one stroke at a time.
        maskCanvas.drawPath(strokePath, strokePaint);
        strokePath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn at view coordinate (0,0), not through the image matrix, so it lines up
        // with the view and not with the scaled image.
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, bitmapPaint);
        canvas.drawPath(strokePath, strokePaint);
        canvas.drawPath(cursorPath, outlinePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float f10 = motionEvent.getX();
        float f11 = motionEvent.getY();
        // Codes 2, 1 and 0 are the MotionEvent move, up and down actions; any other action is
        // ignored, but it is still consumed by the return below.
        switch (motionEvent.getAction()) {
            case 2: {
                this.extendStroke(f10, f11);
                this.invalidate();
                break;
            }
            case 1: {
                this.finishStroke();
                this.invalidate();
                break;
            }
            case 0: {
                this.startStroke(f10, f11);
                this.invalidate();
            }
        }
        return true;
    }
}
