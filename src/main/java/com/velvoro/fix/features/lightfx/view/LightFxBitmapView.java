/*
 * Draws a sticker bitmap through a Paint whose PorterDuff transfer mode, SCREEN unless changed,
 * blends it with the pixels already on the canvas. The constructor wraps the bitmap in a
 * BitmapDrawable and sets up that paint. draw then mirrors and rotates the canvas about the center
 * of the minX/minY/maxX/maxY box. It paints the bitmap rescaled by scaleX and scaleY at the box's
 * top-left corner, and outlines the box with borderPaint while isLatestSelected is set.
 * setBlendMode changes the mode that later draws use.
 */
package com.velvoro.fix.features.lightfx.view;

import timber.log.Timber;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Image object whose bitmap is drawn with a blend-mode paint.
 */
public class LightFxBitmapView extends com.munon.turboimageview.ImageObject {


    /**
     * Paint used to draw the bitmap with the blend mode.
     */
    private Paint strokePaint = new Paint();

    /**
     * Field initializers run before the constructor body, so initPaint always installs this mode
     * first; later changes go through setBlendMode.
     */
    private PorterDuff.Mode blendMode = PorterDuff.Mode.SCREEN;

    private transient Drawable drawable;
    LightFxBitmapView(Bitmap bitmap, Resources resources)
    {

        super(bitmap,resources);
        drawable = new BitmapDrawable(resources, bitmap);
        initPaint();

    }

    private void initPaint(){
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(frameColor);
        strokePaint.setAntiAlias(true);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(blendMode);
        Timber.d("xfermode? %s", xfermode);
        strokePaint.setXfermode(xfermode);

    }

    @Override
    public void draw(Canvas canvas) throws RuntimeException, OutOfMemoryError {
        canvas.save();

        // Pivot for mirroring and rotation: a box from (10, 20) to (110, 220) pivots at (60, 120).
        final float midPointX = (this.maxX + this.minX) / 2;
        final float midPointY = (this.maxY + this.minY) / 2;

        drawable.setBounds((int) this.minX, (int) this.minY, (int) this.maxX, (int) this.maxY);
        if (flippedHorizontally) {

            canvas.scale(-1, 1, midPointX, midPointY);
        }

        canvas.translate(midPointX, midPointY);
        // After the mirror above, a rotation shows up reversed on screen, so the angle (converted
        // from radians to degrees) is negated to keep the same visible tilt.
        if (flippedHorizontally) {

            canvas.rotate(-angle * 180 / (float) Math.PI);
        } else {
            canvas.rotate(angle * 180 / (float) Math.PI);
        }
        canvas.translate(-midPointX, -midPointY);

        BitmapDrawable drawBitmap = (BitmapDrawable) drawable;
        // Allocates a new bitmap on every draw, sized as the intrinsic size times scaleX and scaleY.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(drawBitmap.getBitmap(), (int) (drawBitmap.getIntrinsicWidth() * scaleX), (int) (drawBitmap.getIntrinsicHeight() * scaleY), true);
        // Drawn with strokePaint, so that paint's transfer mode decides how the bitmap combines
        // with what the canvas already holds.
        canvas.drawBitmap(scaledBitmap, this.minX, this.minY, strokePaint);

        if (isLatestSelected) {

            canvas.drawRect((int) this.minX, (int) this.minY, (int) this.maxX, (int) this.maxY, borderPaint);
        }
        // Undoes the mirror, rotation and translations so they do not carry over to whatever is
        // drawn next on this canvas.
        canvas.restore();
    }

    /**
     * Prepares the paint used for the border.
     */
    @Override
    public void initBorderPaint() {

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3.0f);
    }


    /**
     * Set new stroke alpha for the border.
     *
     * @param value New alpha value.
     */
    void setStrokeAlpha(int value) {
        borderPaint.setAlpha(value);
    }

    public void setBlendMode(PorterDuff.Mode blendmode) {
        blendMode = blendmode;
        // A null mode is stored in the field, but the paint keeps its previous xfermode.
        if (blendmode != null) {
            strokePaint.setXfermode(new PorterDuffXfermode(blendMode));
        }
    }
}
