// Stand-in for the TurboImageView library (com.munon.turboimageview, not served): a view of
// objects that are selected by a tap, dragged with one finger and scaled and turned with two.
package com.munon.turboimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TurboImageView extends View {
    private final List<MultiTouchObject> objects = new ArrayList<>();
    private TurboImageViewListener listener;
    private MultiTouchObject selected;
    private float lastX;
    private float lastY;
    private float lastSpan;
    private float lastAngle;

    public TurboImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TurboImageViewListener listener) {
        this.listener = listener;
    }

    /** Adds the object in the middle of the view, at most half the view wide, and selects it. */
    public void addObject(MultiTouchObject object) {
        float scale = getWidth() > 0 ? Math.min(1f, getWidth() / 2f / Math.max(1, object.width)) : 1f;
        object.setPos(getWidth() / 2f, getHeight() / 2f, scale, scale, 0f);
        objects.add(object);
        select(object);
        invalidate();
    }

    public void deselectAll() {
        for (MultiTouchObject object : objects) {
            object.isLatestSelected = false;
        }
        selected = null;
        invalidate();
    }

    public void removeAllObjects() {
        objects.clear();
        selected = null;
        invalidate();
    }

    private void select(MultiTouchObject object) {
        deselectAll();
        selected = object;
        object.isLatestSelected = true;
        if (listener != null) {
            listener.onImageObjectSelected(object);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MultiTouchObject object : objects) {
            object.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                MultiTouchObject hit = null;
                for (int i = objects.size() - 1; i >= 0 && hit == null; i--) {
                    if (objects.get(i).containsPoint(x, y)) {
                        hit = objects.get(i);
                    }
                }
                if (hit != null) {
                    select(hit);
                } else if (listener != null) {
                    listener.onCanvasTouched();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    break;
                }
                if (event.getPointerCount() >= 2) {
                    float span = span(event);
                    float angle = angle(event);
                    float factor = lastSpan > 0 ? span / lastSpan : 1f;
                    selected.setPos(selected.centerX, selected.centerY, selected.scaleX * factor,
                            selected.scaleY * factor, selected.angle + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else {
                    selected.setPos(selected.centerX + x - lastX, selected.centerY + y - lastY,
                            selected.scaleX, selected.scaleY, selected.angle);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (selected != null && listener != null) {
                    listener.onImageObjectDropped();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
