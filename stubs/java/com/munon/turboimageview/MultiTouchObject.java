// Stand-in for the TurboImageView library (com.munon.turboimageview, not served): an object on the
// view, placed by its centre, scale and angle (radians); its bounds follow from those.
package com.munon.turboimageview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class MultiTouchObject {
    protected float centerX;
    protected float centerY;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float angle;
    protected float minX;
    protected float maxX;
    protected float minY;
    protected float maxY;
    protected int width;
    protected int height;
    protected boolean isLatestSelected;
    protected boolean flippedHorizontally;
    protected int frameColor = Color.WHITE;
    protected final Paint borderPaint = new Paint();

    public abstract void draw(Canvas canvas);

    public void initBorderPaint() {
        borderPaint.setColor(frameColor);
    }

    public void setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        float halfWidth = width * scaleX / 2f;
        float halfHeight = height * scaleY / 2f;
        minX = centerX - halfWidth;
        maxX = centerX + halfWidth;
        minY = centerY - halfHeight;
        maxY = centerY + halfHeight;
    }

    public boolean containsPoint(float x, float y) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }
}
