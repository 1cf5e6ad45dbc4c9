// Stand-in for the StickerView library (com.xiaopo.flying.sticker, not served): a layer of
// stickers that are dragged with one finger, scaled and turned with two, removed through the
// delete mark at the selected sticker's corner, and drawn into a bitmap.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {
    private static final float DELETE_RADIUS = 24f;

    /**
     * This view offers no flip icon, so onStickerFlipped is never called here; the library fires
     * it from the flip icon it draws at a corner of the selected sticker.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerTouchedUp(Sticker sticker);

        void onStickerMoved(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public interface OnStickerAreaTouchListener {
        void onStickerAreaTouched();
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private OnStickerOperationListener listener;
    private OnStickerAreaTouchListener areaTouchListener;
    private Sticker currentSticker;
    private boolean locked;
    private boolean moved;
    private boolean zoomed;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentSticker != null && listener != null) {
                    listener.onStickerDoubleTapped(currentSticker);
                }
                return true;
            }
        });
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setOnStickerAreaTouchListener(OnStickerAreaTouchListener listener) {
        this.areaTouchListener = listener;
    }

    /** Adds the sticker centred on the view, at most half the view's width, and selects it. */
    public void addSticker(Sticker sticker) {
        float width = getWidth() > 0 ? getWidth() : sticker.getWidth();
        float height = getHeight() > 0 ? getHeight() : sticker.getHeight();
        float scale = Math.min(1f, width / 2f / sticker.getWidth());
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate((width - sticker.getWidth() * scale) / 2f, (height - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            Sticker removed = currentSticker;
            stickers.remove(removed);
            currentSticker = null;
            if (listener != null) {
                listener.onStickerDeleted(removed);
            }
            invalidate();
        }
    }

    public void removeAllStickers() {
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    /** Leaves no sticker selected, so no frame shows. */
    public void clearSelection() {
        currentSticker = null;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    /** The stickers alone, without frame, on a transparent bitmap of the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawStickers(canvas);
        return bitmap;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker.isVisible()) {
                sticker.draw(canvas);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (currentSticker != null && !locked) {
            RectF bound = currentSticker.getMappedBound();
            canvas.drawRect(bound, borderPaint);
            // The delete mark is a plain red circle here, while the library draws icon bitmaps at
            // the selected sticker's corners, including zoom and flip icons.
            canvas.drawCircle(bound.left, bound.top, DELETE_RADIUS, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (areaTouchListener != null) {
                    areaTouchListener.onStickerAreaTouched();
                }
                moved = false;
                zoomed = false;
                if (currentSticker != null) {
                    RectF bound = currentSticker.getMappedBound();
                    if (Math.hypot(x - bound.left, y - bound.top) <= DELETE_RADIUS * 1.5f) {
                        removeCurrentSticker();
                        return true;
                    }
                }
                currentSticker = stickerAt(x, y);
                if (currentSticker != null && listener != null) {
                    listener.onStickerTouchedDown(currentSticker);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpan = span(event);
                    lastAngle = angle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    float cx = (event.getX(0) + event.getX(1)) / 2f;
                    float cy = (event.getY(0) + event.getY(1)) / 2f;
                    if (lastSpan > 0) {
                        currentSticker.getMatrix().postScale(span / lastSpan, span / lastSpan, cx, cy);
                    }
                    currentSticker.getMatrix().postRotate(angle - lastAngle, cx, cy);
                    lastSpan = span;
                    lastAngle = angle;
                    zoomed = true;
                } else {
                    currentSticker.getMatrix().postTranslate(x - lastX, y - lastY);
                    moved = true;
                    if (listener != null) {
                        listener.onStickerMoved(currentSticker);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (currentSticker != null && listener != null) {
                    if (zoomed) {
                        listener.onStickerZoomFinished(currentSticker);
                    } else if (moved) {
                        listener.onStickerDragFinished(currentSticker);
                    } else {
                        listener.onStickerClicked(currentSticker);
                    }
                    listener.onStickerTouchedUp(currentSticker);
                }
                invalidate();
                break;
        }
        if (event.getPointerCount() == 1) {
            lastX = x;
            lastY = y;
        }
        return true;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
