/*
 * A CoordinatorLayout that reports each touch event's contact size to an optional listener and
 * never intercepts, so every event still reaches its children.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.velvoro.fix.gui.listener.ProgressListener;

public class NonTouchableCoordinatorLayout extends CoordinatorLayout {
    private ProgressListener fingerSizeListener;

    public NonTouchableCoordinatorLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnFingerSizeCaughtListener(final ProgressListener fingerSizeListener) {
        this.fingerSizeListener = fingerSizeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (this.fingerSizeListener != null) {
            // MotionEvent.getSize is a normalized, device-scaled measure of the touch area, not
            // pixels.
            fingerSizeListener.onProgress(event.getSize());
        }

        return false;
    }
}
