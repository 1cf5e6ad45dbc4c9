// Stand-in for the PhotoView library (com.github.chrisbanes.photoview, not served in this package):
// an image view that fits its image and, while zoomable, zooms with two fingers and pans with one,
// up to the maximum scale.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float maximumScale = 3f;
    private long zoomDuration = 200;
    private boolean zoomable = true;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(maximumScale, getScale() * detector.getScaleFactor()));
                suppMatrix.postScale(target / getScale(), target / getScale(), detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        // The library checks this against the minimum and medium scales and throws if they fall
        // out of order; this stub accepts any value.
        this.maximumScale = maximumScale;
    }

    public void setZoomTransitionDuration(int duration) {
        zoomDuration = duration;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            suppMatrix.reset();
            apply();
        }
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        // Out-of-range scales are clamped to 1..maximum here, where the library throws
        // IllegalArgumentException instead.
        float target = Math.max(1f, Math.min(maximumScale, scale));
        if (!animate) {
            suppMatrix.setScale(target, target, focalX, focalY);
            apply();
            return;
        }
        float start = getScale();
        ValueAnimator animator = ValueAnimator.ofFloat(start, target).setDuration(zoomDuration);
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            suppMatrix.setScale(value, value, focalX, focalY);
            apply();
        });
        animator.start();
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    public void setSuppMatrix(Matrix matrix) {
        suppMatrix.set(matrix);
        apply();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        apply();
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable) {
            return super.onTouchEvent(event);
        }
        // Unlike the library, this stub handles no double-tap zoom and no fling.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && event.getActionMasked() == MotionEvent.ACTION_MOVE && getScale() > 1f) {
            // The library keeps the pan inside the view's bounds; here the image can be dragged
            // off screen.
            suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            apply();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
