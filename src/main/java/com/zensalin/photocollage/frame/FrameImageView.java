/*
 * Shows one collage cell's photo, loaded from the shared ImageCache by the cell's path,
 * centre-cropped and clipped to a rounded rectangle, with a light grey fill when there is no
 * usable bitmap. Touches go straight to a GestureDetector, whose callbacks pass single taps (with
 * the touch point), double taps and long presses to one listener, which may be null. The PhotoItem
 * is shared with the owning layout, which sets the corner radius and reads the cell's bounds from
 * it.
 */
package com.zensalin.photocollage.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.photo.collage.utils.ImageCache;
import com.zensalin.photocollage.template.PhotoItem;

/**
 * One collage cell: its photo, cropped to fill the cell, inside rounded corners. Taps, double taps
 * and long presses go to the listener.
 */
public class FrameImageView extends AppCompatImageView {
    /** The file name that a photo taken with the in-app camera is saved under. */
    public static String defaultImageName = "camera.jpg";

    public interface OnImageClickListener {
        void onLongClickImage(FrameImageView frameImageView);

        void onSingleTapImage(FrameImageView frameImageView, PointF pointF);

        void onDoubleClickImage(FrameImageView frameImageView);
    }

    /**
     * The same object that the layout positions this view by; each loadImage reads the image path
     * from it again.
     */
    private final PhotoItem photoItem;
    private final Path clipPath = new Path();
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private OnImageClickListener listener;
    private Bitmap image;
    private float corner;

    @SuppressLint("ClickableViewAccessibility")
    public FrameImageView(Context context, PhotoItem photoItem) {
        super(context);
        this.photoItem = photoItem;
        setScaleType(ScaleType.CENTER_CROP);
        emptyPaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTapImage(FrameImageView.this, new PointF(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleClickImage(FrameImageView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongClickImage(FrameImageView.this);
                }
            }
        });
        // Whenever the detector reports an event as handled, the view's own onTouchEvent is
        // skipped for that event.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        // Loading in the constructor means a cell whose item already has a path shows its photo as
        // soon as the cell is built.
        loadImage();
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * The radius is in pixels, and invalidate redraws the view so the new clip takes effect at
     * once.
     */
    public void setCorner(float corner) {
        this.corner = corner;
        invalidate();
    }

    public void loadImage() {
        // A null or empty path shows nothing and skips the cache; the cached bitmap may also be
        // null, which hasImage treats as empty too.
        image = photoItem.imagePath != null && !photoItem.imagePath.isEmpty()
                ? ImageCache.getInstance().get(photoItem.imagePath) : null;
        setImageBitmap(image);
    }

    public PhotoItem getPhotoItem() {
        return photoItem;
    }

    public boolean hasImage() {
        // A recycled bitmap counts as no image, so onDraw paints the grey placeholder.
        return image != null && !image.isRecycled();
    }

    public Bitmap getImage() {
        return image;
    }

    public String getImagePath() {
        return photoItem.imagePath;
    }

    public int getIndex() {
        return photoItem.index;
    }

    /** The cell's centre, in its own coordinates. */
    public PointF getCenterPolygon() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so it follows the current size and corner; a corner of 0 gives a
        // plain rectangle.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), corner, corner, Path.Direction.CW);
        // The canvas is saved and restored around the clip so the clip does not carry over to what
        // the canvas draws next, such as the next cell in FramePhotoLayout.createImage.
        canvas.save();
        canvas.clipPath(clipPath);
        if (!hasImage()) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), emptyPaint);
        }
        // The photo is drawn after the placeholder and inside the same rounded clip.
        super.onDraw(canvas);
        canvas.restore();
    }
}
