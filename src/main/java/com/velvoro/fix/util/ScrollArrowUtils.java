/*
 * Shows each scroll arrow only when the RecyclerView can still scroll in that direction, and can
 * hide both arrows at once.
 */
package com.velvoro.fix.util;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollArrowUtils {

    public static void updateScrollArrows(RecyclerView recyclerView,
                                           ImageView leftArrow,
                                           ImageView rightArrow) {
        // -1 asks about scrolling toward the start and 1 toward the end; the values are read now,
        // but the visibility changes are posted to each arrow's queue.
        boolean canScrollLeft = recyclerView.canScrollHorizontally(-1);
        boolean canScrollRight = recyclerView.canScrollHorizontally(1);
        
        leftArrow.post(new LeftArrowRunnable(leftArrow, canScrollLeft));
        rightArrow.post(new RightArrowRunnable(rightArrow, canScrollRight));
    }

    /**
     * Both ids must exist under view, or findViewById returns null and the call throws.
     */
    public static void hideViews(View view, int leftArrowId, int rightArrowId) {
        (view.findViewById(leftArrowId)).setVisibility(View.INVISIBLE);
        (view.findViewById(rightArrowId)).setVisibility(View.INVISIBLE);
    }
}
