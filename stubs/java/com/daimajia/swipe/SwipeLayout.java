/*
 * Stand-in for the SwipeLayout of the swipe library (com.daimajia.swipe), which no registry serves:
 * only what the collage screens call. A row whose top view slides aside on a horizontal drag to
 * show the view given for that edge beneath it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    private float downX;
    private float startOffset;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /**
     * The view shown when the top view is dragged away from this edge.
     */
    public void addDrag(DragEdge edge, View view) {
        // Keeps only one edge and one view, each call replacing the last; the library's
        // SwipeLayout keeps a view for each edge.
        dragEdge = edge;
        bottomView = view;
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Slides the top view back over the bottom view.
     */
    public void close() {
        // Jumps shut with no animation, whereas the library's close() animates.
        moveTo(0);
    }

    public boolean isOpen() {
        return getSurfaceView() != null && getSurfaceView().getTranslationX() != 0;
    }

    private void moveTo(float offset) {
        View surface = getSurfaceView();
        if (surface == null || bottomView == null) {
            return;
        }
        // Every edge but Left slides the top view leftward, so Top and Bottom act as Right here;
        // the library drags those two vertically.
        float limit = bottomView.getWidth() * (dragEdge == DragEdge.Left ? 1 : -1);
        offset = limit < 0 ? Math.max(limit, Math.min(0, offset)) : Math.min(limit, Math.max(0, offset));
        surface.setTranslationX(offset);
        // Pulled out, the bottom view moves along with the top view; laid down, it stays put.
        bottomView.setTranslationX(showMode == ShowMode.PullOut ? offset - limit : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            startOffset = getSurfaceView() != null ? getSurfaceView().getTranslationX() : 0;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    /**
     * Past half the bottom view's width on release, the row stays open; otherwise it closes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = getSurfaceView() != null ? getSurfaceView().getTranslationX() : 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(startOffset + event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean open = bottomView != null && Math.abs(getSurfaceView().getTranslationX()) > bottomView.getWidth() / 2f;
                moveTo(open ? (dragEdge == DragEdge.Left ? 1 : -1) * bottomView.getWidth() : 0);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
