/*
 * Image view on which the user paints a freehand mask with one finger. The stroke is kept in a
 * Path and drawn over the image with a rounded, semi-transparent stroke paint. Touch down starts a
 * subpath and hides the apply button, moves extend the path, and lifting shows the button again.
 * onDraw copies the color, alpha and width fields into the paint each time, so setter changes show
 * on the next redraw. exportMaskBitmap renders the whole view into a new bitmap.
 */
package com.velvoro.fix.features.inpainting;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvoro.fix.gui.element.imageview.HorSquareImageView;

public class MaskViewNew extends AppCompatImageView {

    public View buttonApply;

    public Path path = new Path();
    private Paint maskPaint;


    private Paint trailPaint = new Paint();
    private int trailColor = Color.WHITE;
    private int trailWidth = 20;
    /**
     * Stroke alpha on the 0 to 255 scale; 100 gives about 100/255 = 39% opacity.
     */
    private int alphaLevel = 100;

    private void initPaint() {
        this.maskPaint = new Paint();
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setColor(Color.TRANSPARENT);

        updatePaint();
    }


    /**
     * setAlpha must follow setColor, because setColor replaces the alpha with the color's own.
     */
    private void updatePaint() {
        this.trailPaint.setAntiAlias(true);
        this.trailPaint.setColor(this.trailColor);
        this.trailPaint.setAlpha(alphaLevel);
        this.trailPaint.setStyle(Paint.Style.STROKE);
        this.trailPaint.setStrokeJoin(Paint.Join.ROUND);
        this.trailPaint.setStrokeWidth((float) this.trailWidth);
        this.trailPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Only extends the path; nothing is redrawn until invalidate is called.
     */
    public void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }


    public void moveTo(float x, float y) {
        this.path.moveTo(x, y);
    }


    /**
     * Resets and redraws so the stroke vanishes; resetPath alone leaves the old stroke on screen
     * until some other redraw.
     */
    public void clearTrail() {
        this.resetPath();
        this.invalidate();
    }

    public void resetPath() {
        this.path.reset();
    }

    public int getAlphaLevel() {
        return alphaLevel;
    }

    public int getTrailWidth() {
        return trailWidth;
    }


    /**
     * Needs a laid-out view, because a zero width or height makes createBitmap throw.
     */
    public Bitmap exportMaskBitmap() {
        Timber.d("TrailView_size: this.getWidth() %s, this.getHeight() %s", this.getWidth(), this.getHeight());

        // Swaps in white for this draw only, and onDraw pushes it into the paint through
        // updatePaint. Restoring afterwards keeps the on-screen color at the next redraw, while
        // the alpha level stays as set.
        int tempColor = this.trailColor;
        this.trailColor = Color.WHITE;
        Bitmap bm = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Renders the view's image as well as the stroke.
        draw(canvas);
        this.trailColor = tempColor;

        return bm;
    }

    public void setIvMag(HorSquareImageView ivMag) {
    }

    public void setSourceBitmap(Bitmap sourceBitmap){
    }



    /**
     * Returns true for every action so the view keeps getting the move and up events of the
     * gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        String str;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                str = "ACTION_DOWN: x %s, y %s";
                Timber.d(str, x, y);
                // Single finger only; with more pointers the path is left unchanged, though the
                // view still redraws.
                if (event.getPointerCount() == 1) {
                    if (this.buttonApply != null) {
                        this.buttonApply.setVisibility(View.INVISIBLE);
                    }
                    this.setVisibility(View.VISIBLE);
                    this.moveTo(event.getX(), event.getY());
                }

                this.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                str = "ACTION_MOVE: x %s, y %s";
                Timber.d(str, x, y);
                if (event.getPointerCount() == 1) {
                    this.lineTo(event.getX(), event.getY());

                }
                this.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                str = "ACTION_UP: x %s, y %s";
                Timber.d(str, x, y);
                if (event.getPointerCount() == 1) {
                    if (this.buttonApply != null) {
                        this.buttonApply.setVisibility(View.VISIBLE);
                    }
                }

                this.invalidate();
                return true;
            default:
                return true;
        }
    }

    public void setAlphaLevel(int alphaLevel) {
        this.alphaLevel = alphaLevel;
    }

    public void setButtonApply(View buttonApply) {
        this.buttonApply = buttonApply;
    }

    /**
     * 255 is fully opaque and applies from the next onDraw.
     */
    public void setFullOpacity() {
        this.alphaLevel = 255;
    }


    public void setPaintColor(int color) {
        this.trailPaint.setColor(color);
    }


    public void setTrailColor(int trailColor) {
        this.trailColor = trailColor;
    }

    public void setTrailWidth(int trailWidth) {
        this.trailWidth = trailWidth;
    }

    /**
     * Every constructor calls initPaint, so the paints are ready however the view is created.
     */
    public MaskViewNew(Context context) {
        super(context);
        this.initPaint();
    }

    public MaskViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    public MaskViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        canvas.drawPaint(this.maskPaint);
        // Refreshes the paint just before the stroke so setter changes and the white swap in
        // exportMaskBitmap apply to this draw.
        updatePaint();
        canvas.drawPath(this.path, this.trailPaint);
    }
}
