/*
 * Builds a RecyclerView smooth scroller that lines the target item's start edge up with the list's
 * start edge on both axes, rather than scrolling only until the item becomes visible.
 */
package com.velvoro.fix.gui;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class SnapScrollerFactory {

    public static LinearSmoothScroller createSnapScroller(final Context context, final LinearLayoutManager layoutManager) {
        return new LinearSmoothScroller(context) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The direction comes from the given layout manager when one was passed; otherwise
                // the base class asks the layout manager the scroller is attached to.
                if (layoutManager != null) {
                    return layoutManager.computeScrollVectorForPosition(targetPosition);
                } else {
                    return super.computeScrollVectorForPosition(targetPosition);
                }
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }
}
