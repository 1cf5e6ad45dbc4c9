/*
 * Lays a user-drawn foreground cut-out over a movable background image and lets the user paint the
 * boundary between them. setOriginalImage fits the source image to the view and sets the scale,
 * and the view then measures itself to that scaled size. setForegroundImage must come after that
 * posted fit has run, because it reuses the scale. In MOVE mode, touches pan and zoom the
 * background through PhotoView. The other modes record a stroke path that onDraw burns into the
 * foreground bitmap. composeResult rebuilds the same picture at the original resolution.
 */
package com.velvoro.fix.ui.tool.background.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;

import bitmaps.BitmapUtils;
import blending.BlendType;
import units.DensityUtils;

public final class BackgroundMixerImageView extends PhotoView {
    /**
     * DST_OUT removes destination pixels under the stroke, SRC_IN keeps source pixels only where
     * the mask has alpha, and SCREEN lightens the base with the background.
     */
    private final PorterDuffXfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    private final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private final PorterDuffXfermode screenXfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);

    private BlendType blendMode;
    private Bitmap originalImage; /* Original image with full size */
    private Bitmap scaledOriginal; /* Original image scaled to fit the view */
    private Bitmap backgroundImage; /* Background image */
    private Bitmap scaledForeground; /* Generated transparent image */
    /**
     * Scratch layer the size of scaledOriginal, cleared before each restore stroke is drawn into
     * it.
     */
    private Bitmap maskBitmap;
    private Canvas foregroundCanvas;
    private Canvas maskCanvas;
    /**
     * Ratio from originalImage to scaledOriginal; it stays 1 until the task posted by
     * setOriginalImage runs.
     */
    private float scale = 1f;

    private final Paint maskPaint;
    private final Paint bitmapPaint;
    private final Path strokePath;
    /**
     * End of the last recorded segment, so the next path continues from there after applyStroke
     * resets it.
     */
    private float lastX, lastY;
    private boolean foregroundHidden;
    private Mode mode;

    public BackgroundMixerImageView(@NonNull Context context) {
        this(context, null);
    }

    public BackgroundMixerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundMixerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        // Blurring the stroke gives erased and restored areas soft edges instead of a hard brush
        // outline.
        BlurMaskFilter maskFilter = new BlurMaskFilter(DensityUtils.dp(10), BlurMaskFilter.Blur.NORMAL);
        maskPaint.setMaskFilter(maskFilter);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePath = new Path();
        mode = Mode.MOVE;
    }

    /**
     * Draws fixedImage untransformed as a base only for NORMAL and SCREEN, then draws nextImage
     * through the matrix on top of it. For any other blend type, only nextImage is drawn.
     */
    private void drawLayer(Canvas canvas, Bitmap fixedImage, Bitmap nextImage, Matrix matrix) {
        canvas.save();
        bitmapPaint.setXfermode(null);
        if (blendMode == BlendType.NORMAL || blendMode == BlendType.SCREEN) {
            drawBaseBitmap(canvas, fixedImage);
            if (blendMode == BlendType.SCREEN)
                bitmapPaint.setXfermode(screenXfermode);
        }
        // The matrix is set only after the base is drawn, so the base stays fixed while the
        // background follows pan and zoom; restore undoes it for later draws.
        canvas.setMatrix(matrix);
        canvas.drawBitmap(nextImage, 0, 0, bitmapPaint);
        canvas.restore();
    }

    private void drawOriginalBitmap(Canvas canvas, Bitmap foreground) {
        canvas.drawBitmap(foreground, 0, 0, null);
    }

    private boolean handleStroke(MotionEvent event) {
        // Records touch points in view coordinates, which line up with the scaled bitmaps because
        // the view is measured to scaledOriginal's size.
        if (scaledForeground == null && mode == Mode.MOVE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                strokePath.reset();
                lastX = event.getX();
                lastY = event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // After applyStroke has reset the path, this restarts it at the previous point so
                // consecutive segments stay joined.
                if (strokePath.isEmpty()) {
                    strokePath.moveTo(lastX, lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                strokePath.lineTo(event.getX(), event.getY());
            }
            break;
            default: {
                // UP and other actions leave the path intact; it is burned into the foreground on
                // the next draw.
                return false;
            }
        }
        invalidate();
        return true;
    }

    /**
     * Consumes the pending path and resets it, so each segment is applied to the foreground only
     * once.
     */
    private void applyStroke() {
        if (strokePath.isEmpty()) return;

        if (mode == Mode.ADD_BACKGROUND) {
            // In ADD_BACKGROUND mode, the stroke cuts holes in the foreground, which lets the
            // background show through.
            maskPaint.setXfermode(eraseXfermode);
            foregroundCanvas.drawPath(strokePath, maskPaint);
            strokePath.reset();
        } else if (mode == Mode.REMOVE_BACKGROUND) {
            // Draw mask
            maskPaint.setXfermode(null);
            // Without this clear, earlier restore strokes would be pasted again.
            maskBitmap.eraseColor(Color.TRANSPARENT);
            maskCanvas.drawPath(strokePath, maskPaint);
            strokePath.reset();

            // Mask original with mask
            maskPaint.setXfermode(srcInXfermode);
            // This keeps scaledOriginal pixels only inside the blurred stroke; the result is then
            // drawn over the foreground to restore them.
            maskCanvas.drawBitmap(scaledOriginal, 0, 0, maskPaint);

            // Update foreground
            foregroundCanvas.drawBitmap(maskBitmap, 0, 0, null);
        }
    }

    private void drawBaseBitmap(Canvas canvas, Bitmap background) {
        canvas.drawBitmap(background, 0, 0, null);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        switch (mode) {
            case MOVE: {
                // Pan and zoom change PhotoView's image matrix, and drawLayer uses that matrix to
                // place the background.
                getAttacher().onTouch(BackgroundMixerImageView.this, event);
                break;
            }
            case ADD_BACKGROUND:
            case REMOVE_BACKGROUND: {
                handleStroke(event);
                break;
            }
        }
        // Every event is consumed, so no other touch handling runs.
        return true;
    }

    @NonNull
    public Mode getMode() {
        return mode;
    }

    @Nullable
    public Bitmap getOriginalImage() {
        // Exposed only once a foreground exists.
        return scaledForeground != null ? scaledOriginal : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scaledOriginal == null) {
            return;
        }

        // Until all layers exist, or while the foreground is hidden, only the fitted source image
        // is shown.
        if (scaledForeground == null || backgroundImage == null || foregroundHidden) {
            drawBaseBitmap(canvas, scaledOriginal);
        } else {
            drawLayer(canvas, scaledOriginal, backgroundImage, getImageMatrix());
            // Applied before the foreground is drawn, so a new stroke appears in the same frame.
            applyStroke();
            drawOriginalBitmap(canvas, scaledForeground);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (scaledOriginal != null) {
            /* Match the measured dimensions to the scaled original */
            setMeasuredDimension(scaledOriginal.getWidth(), scaledOriginal.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @NonNull
    public Bitmap composeResult() {
        Matrix matrix = new Matrix();
        Size originalSize = BitmapUtils.getSize(originalImage);
        Bitmap foreground = Bitmap.createBitmap(originalSize.getWidth(), originalSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(foreground);

        // Draw fixed with original size
        Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); /* DST IN make changes to temp canvas */

        // Example: a 3000 px image fitted to 1000 px gives scale 1/3, so the foreground is
        // stretched by 3 and DST_IN keeps full-resolution original pixels only where the
        // foreground is opaque.
        matrix.setScale(1f / scale, 1f / scale);
        tempCanvas.drawBitmap(originalImage, 0, 0, null);
        tempCanvas.drawBitmap(scaledForeground, matrix, clearPaint);

        Bitmap result = Bitmap.createBitmap(originalSize.getWidth(), originalSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(result);

        // Calculate transform actual bitmap to our matrix and re-apply to our result
        matrix.setScale(1f / scale, 1f / scale);
        // This maps background coordinates through the on-screen image matrix, then up to original
        // resolution, so the background keeps the position the user chose.
        matrix.preConcat(getImageMatrix());

        drawLayer(resultCanvas, originalImage, backgroundImage, matrix);
        drawOriginalBitmap(resultCanvas, foreground);

        return result;
    }

    /**
     * Set new background for composing with current foreground
     */
    public void setBackgroundImage(@NonNull Bitmap bitmap, BlendType blendMode) {
        backgroundImage = bitmap;
        this.blendMode = blendMode;
        // Handing the background to PhotoView makes its pan and zoom matrix apply to this image.
        setImageBitmap(bitmap);
    }

    /**
     * Set the foreground image, scaled like the original image
     */
    public void setForegroundImage(@NonNull Bitmap bitmap) {
        // Uses the current scale, so the foreground matches scaledOriginal only if
        // setOriginalImage's posted task has already run.
        this.scaledForeground = BitmapUtils.scaleBitmap(bitmap, scale);
        this.foregroundCanvas = new Canvas(scaledForeground);
        invalidate();
    }

    public void setMaskRadius(float size) {
        // The radius is doubled because stroke width is a diameter.
        maskPaint.setStrokeWidth(size * 2);
    }

    public void setMode(@NonNull Mode type) {
        this.mode = type;
    }

    public void setOriginalImage(@NonNull Bitmap image) {
        originalImage = image;
        // The fit is posted so that getWidth and getHeight reflect a laid-out view.
        post(() -> {
            float actualRatio = (float) getWidth() / getHeight();
            float originalRatio = (float) image.getWidth() / image.getHeight();

            // The fit uses the side that limits it. Example: a 1000x2000 view (ratio 0.5) and a
            // 3000x3000 image (ratio 1) compare widths, so scale is 1000/3000 and the scaled
            // original is 1000x1000.
            int viewLnOptimum = originalRatio > actualRatio ? getWidth() : getHeight();
            int originalLnOptimum = originalRatio > actualRatio ? image.getWidth() : image.getHeight();

            this.scale = (float) viewLnOptimum / originalLnOptimum;
            this.scaledOriginal = BitmapUtils.scaleBitmap(image, scale);
            this.maskBitmap = Bitmap.createBitmap(scaledOriginal.getWidth(), scaledOriginal.getHeight(), Bitmap.Config.ARGB_8888);
            this.maskCanvas = new Canvas(maskBitmap);

            // The layout is requested again so onMeasure adopts the new scaled size.
            requestLayout();
        });
    }

    public void setForegroundHidden(boolean hidden) {
        this.foregroundHidden = hidden;
        invalidate();
    }

    public enum Mode {
        MOVE,
        ADD_BACKGROUND,
        REMOVE_BACKGROUND
    }
}
