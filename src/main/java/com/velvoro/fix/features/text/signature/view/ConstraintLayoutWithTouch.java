/*
 * A ConstraintLayout whose touch interception can be switched. While the flag is on it intercepts
 * exactly as its parent class does; once the flag is off it claims every gesture, so none reaches
 * its children. Each intercept check is also logged at debug level.
 */
package com.velvoro.fix.features.text.signature.view;

import timber.log.Timber;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintLayoutWithTouch extends ConstraintLayout {
    /**
     * Starts true, so the layout behaves like a plain ConstraintLayout until
     * setDispatchMotionEventsToChildren(false) is called.
     */
    private boolean dispatchMotionEventsToChildren = true;

    public ConstraintLayoutWithTouch(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Timber.d("onInterceptTouchEvent MotionEvent: %s", event);
        if (dispatchMotionEventsToChildren) {
            return super.onInterceptTouchEvent(event);
        }
        // Keep all touch events away from the children
        return true;
    }

    public void setDispatchMotionEventsToChildren(boolean dispatch) {
        this.dispatchMotionEventsToChildren = dispatch;
    }

    public ConstraintLayoutWithTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayoutWithTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
