/*
 * A single Path in view coordinates: startTrail clears it and moves to the first point,
 * extendTrail adds straight segments, and each call redraws so onDraw strokes the whole path.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush stroke shown over the canvas while a tool is painted on, in view coordinates.
 */
public class TrailView extends View {
    public final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TrailView(Context context) {
        this(context, null);
    }

    public TrailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Pink at alpha 110 of 255, so the photo shows through the stroke; the width stays 40 px
        // until setTrailWidth changes it.
        paint.setColor(Color.argb(110, 255, 64, 129));
        paint.setStrokeWidth(40f);
    }

    public void setTrailWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void clearTrail() {
        path.reset();
        invalidate();
    }

    public void startTrail(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        invalidate();
    }

    public void extendTrail(float x, float y) {
        // Without a preceding startTrail, the segment starts from the path's origin at 0,0.
        path.lineTo(x, y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
