/*
 * Two rectangles in view pixels drive the view: imageRect, where the fitted bitmap is drawn, and
 * frameRect, the crop frame kept inside it. layoutImage recomputes imageRect whenever the bitmap
 * or the view size changes, then rebuilds the matrix and resets the frame, so an earlier frame is
 * lost. onDraw darkens the photo outside the frame, and calculateCropRect scales the frame into
 * bitmap pixels. During rotation the frame is hidden while the matrix spins the photo.
 */
package com.velvoro.fix.gui.element.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvoro.fix.gui.element.simplecropview.animation.AnimationCallback;
import com.velvoro.fix.gui.element.simplecropview.animation.ValueAnimationRunner;

/**
 * The crop tool's image view: the photo fitted into the view with a crop frame over it. The frame
 * is dragged by its inside and resized by its corners, keeping the mode's aspect ratio when it has
 * one. Rotation animates the photo and then replaces it with the rotated bitmap.
 */
public class CropImageView extends AppCompatImageView {
    /**
     * Half the side of the square around each corner that counts as a grab, in view pixels.
     */
    private static final float HANDLE_TOUCH_SIZE = 48f;
    /**
     * The least width and height, in view pixels, that a corner drag can make in free mode. In a
     * ratio mode only the width is held to it, so 16:9 at width 50 has a height of about 28.
     */
    private static final float MIN_FRAME_SIZE = 50f;

    public enum CropMode {
        /**
         * FREE's 0:0 marks the absence of a fixed ratio: the frame code tests ratioX > 0.
         */
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_2(3, 2), RATIO_2_3(2, 3), RATIO_16_9(16, 9);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum GuideMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private final Matrix imageMatrix = new Matrix();
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.FREE;
    private String cropRatio = "free";
    private boolean cropEnabled = true;
    /**
     * Nonzero only while a rotation runs; updateMatrix applies it, and onDraw hides the frame
     * while it is set.
     */
    private float animatedAngle;
    private int touchedCorner = -1;
    private boolean movingFrame;
    /**
     * Previous touch position, updated on every event, so a drag moves by the change since the
     * last one.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(Color.WHITE);
        overlayPaint.setColor(0xAA000000);
    }

    /**
     * "free" gives FREE, and "w:h" gives the mode with that ratio; an unknown ratio is FREE.
     */
    public static CropMode parseCropMode(String ratio) {
        if (ratio != null) {
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                for (CropMode mode : CropMode.values()) {
                    // Both parts are trimmed and compared as text, so " 4 : 3 " gives RATIO_4_3.
                    // "3:4" matches no mode and "free" splits into one part, so both give FREE.
                    if (String.valueOf(mode.ratioX).equals(parts[0].trim()) && String.valueOf(mode.ratioY).equals(parts[1].trim())) {
                        return mode;
                    }
                }
            }
        }
        return CropMode.FREE;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Refits the image and resets the frame to the mode's default, so a new bitmap always
        // starts with a fresh frame.
        layoutImage();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Bitmap getRotatedBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCropRatio(String ratio) {
        cropRatio = ratio;
    }

    public String getCropRatio() {
        return cropRatio;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
        invalidate();
    }

    /**
     * The frame in the coordinates of an image of the given size, clamped to it.
     */
    public Rect calculateCropRect(int width, int height) {
        // Maps view pixels to the requested size: an imageRect 500 wide starting at x 100, with
        // width 2000, gives scaleX 4, so a frame left at 150 becomes (150 - 100) * 4 = 200.
        float scaleX = width / imageRect.width();
        float scaleY = height / imageRect.height();
        int left = Math.max(0, Math.round((frameRect.left - imageRect.left) * scaleX));
        int top = Math.max(0, Math.round((frameRect.top - imageRect.top) * scaleY));
        int right = Math.min(width, Math.round((frameRect.right - imageRect.left) * scaleX));
        int bottom = Math.min(height, Math.round((frameRect.bottom - imageRect.top) * scaleY));
        // Edges are clamped to the bitmap, and the result is kept at least one pixel wide and
        // high.
        return new Rect(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    /**
     * Turns the photo on screen over the duration, then replaces it with the rotated bitmap.
     */
    public void rotateImage(RotateDegrees degrees, long durationMs, AnimationCallback callback) {
        // The callback is called without a null check in onStart and onEnd, so callers must pass
        // one.
        ValueAnimationRunner runner = new ValueAnimationRunner(new DecelerateInterpolator());
        runner.setListener(new AnimationCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onProgress(float fraction) {
                animatedAngle = degrees.getValue() * fraction;
                updateMatrix();
            }

            @Override
            public void onEnd() {
                // The angle is cleared before setImageBitmap, so layoutImage builds an unrotated
                // matrix for the new bitmap. For 90 or 270 degrees the width and height swap, so
                // imageRect is refitted and the frame reset.
                animatedAngle = 0;
                if (bitmap != null) {
                    Matrix rotation = new Matrix();
                    rotation.postRotate(degrees.getValue());
                    setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
                }
                callback.onEnd();
            }
        });
        runner.start(durationMs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        // Needs both a bitmap and a laid-out size; onSizeChanged and setImageBitmap each call it,
        // so whichever comes last does the work.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Uniform fit: a 2000x1000 bitmap in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, so
        // imageRect is 1000x500, from y 150 to 650.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        updateMatrix();
        resetFrame();
    }

    private void updateMatrix() {
        if (bitmap == null) {
            return;
        }
        imageMatrix.reset();
        // Scale and translate put the bitmap exactly on imageRect. The rotation comes last and
        // turns about imageRect's centre, so the photo spins in place.
        imageMatrix.postScale(imageRect.width() / bitmap.getWidth(), imageRect.height() / bitmap.getHeight());
        imageMatrix.postTranslate(imageRect.left, imageRect.top);
        imageMatrix.postRotate(animatedAngle, imageRect.centerX(), imageRect.centerY());
        setImageMatrix(imageMatrix);
        invalidate();
    }

    /** The largest frame of the mode's ratio, centred on the photo. */
    private void resetFrame() {
        // In FREE mode, or before the image is laid out, the frame is the whole imageRect.
        frameRect.set(imageRect);
        if (cropMode.ratioX > 0 && !imageRect.isEmpty()) {
            // Example: a 1000x500 imageRect in 4:3 first tries height 750, which is too tall, so
            // the height becomes 500 and the width 500 * 4/3 ≈ 667.
            float ratio = (float) cropMode.ratioX / cropMode.ratioY;
            float width = imageRect.width();
            float height = width / ratio;
            if (height > imageRect.height()) {
                height = imageRect.height();
                width = height * ratio;
            }
            frameRect.set(imageRect.centerX() - width / 2f, imageRect.centerY() - height / 2f,
                    imageRect.centerX() + width / 2f, imageRect.centerY() + height / 2f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn over the photo while cropping is off, before a bitmap is set, or while
        // a rotation is under way.
        if (!cropEnabled || bitmap == null || animatedAngle != 0) {
            return;
        }
        // Four bands inside imageRect: top and bottom span the full width, left and right only the
        // frame's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, overlayPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, overlayPaint);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropEnabled || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedCorner = cornerAt(x, y);
                // A corner takes priority. A press inside the frame away from the corners drags
                // it, and a press outside does neither.
                movingFrame = touchedCorner < 0 && frameRect.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedCorner >= 0) {
                    resizeFrame(touchedCorner, x, y);
                } else if (movingFrame) {
                    // The step is clamped so the frame stops at the image edges: with 20 px left
                    // to the right edge, a 50 px move to the right moves the frame 20 px.
                    float dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, y - lastY));
                    frameRect.offset(dx, dy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedCorner = -1;
                movingFrame = false;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{frameRect.left, frameRect.top}, {frameRect.right, frameRect.top},
                {frameRect.right, frameRect.bottom}, {frameRect.left, frameRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are tested in order and the first hit wins, so on a frame narrower than
            // twice the handle size a press can grab top-left rather than top-right.
            if (Math.abs(corners[i][0] - x) < HANDLE_TOUCH_SIZE && Math.abs(corners[i][1] - y) < HANDLE_TOUCH_SIZE) {
                return i;
            }
        }
        return -1;
    }

    private void resizeFrame(int corner, float x, float y) {
        // The finger is clamped to imageRect first, so dragging off the photo pins the corner to
        // its edge.
        x = Math.max(imageRect.left, Math.min(imageRect.right, x));
        y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
        // The opposite corner stays fixed: both left corners are anchored at the right edge, and
        // both top corners at the bottom edge.
        float anchorX = corner == 0 || corner == 3 ? frameRect.right : frameRect.left;
        float anchorY = corner < 2 ? frameRect.bottom : frameRect.top;
        // Distances are absolute, but the frame is always rebuilt on the dragged corner's side of
        // the anchor, so crossing the anchor does not flip it.
        float width = Math.max(MIN_FRAME_SIZE, Math.abs(x - anchorX));
        float height = Math.max(MIN_FRAME_SIZE, Math.abs(y - anchorY));
        if (cropMode.ratioX > 0) {
            // In a ratio mode the height follows the width: 4:3 with width 400 gives height 300.
            height = width * cropMode.ratioY / cropMode.ratioX;
        }
        float left = corner == 0 || corner == 3 ? anchorX - width : anchorX;
        float top = corner < 2 ? anchorY - height : anchorY;
        RectF resized = new RectF(left, top, left + width, top + height);
        // A rectangle that would leave the photo is dropped, and the frame keeps its previous
        // size; this happens, for example, when the ratio's height overflows.
        if (imageRect.contains(resized)) {
            frameRect.set(resized);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.cropMode = cropMode;
        state.frameLeft = frameRect.left;
        state.frameTop = frameRect.top;
        state.frameRight = frameRect.right;
        state.frameBottom = frameRect.bottom;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState state = (SavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        // A missing mode falls back to FREE. The restored frame lasts only until layoutImage runs
        // again, since that resets the frame.
        cropMode = state.cropMode != null ? state.cropMode : CropMode.FREE;
        frameRect.set(state.frameLeft, state.frameTop, state.frameRight, state.frameBottom);
    }
}
