package com.velvoro.fix.gui.misc;

import timber.log.Timber;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that measures its children itself, for lists sized with wrap_content.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    // width and height of the child measured last
    private int[] measuredSizes = new int[2];

    /* Measures the child at the given position and stores its size, margins included,
     * in measuredDimension.
     * */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
            int heightSpec, int[] measuredDimension) {

        // A failure is only logged, and measuredDimension then keeps what it held before. The
        // caller passes one shared array, so that is the previous child's size.
        try {
            View view = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            /*
            We must supply the size constraints of the RecyclerView and the
            element by building a childMeasureSpec. The key information here
            is the child elements width and height requirements it sets.*/

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);

            // Padding is subtracted from the available space, so a MATCH_PARENT child gets the
            // parent size minus padding.
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            // Measure the child.
            view.measure(childWidthSpec, childHeightSpec);
            // Get the measured dimensions from the view
            measuredDimension[0] =
                    view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            // Margins are added so that the sums in onMeasure include the space between children.
            measuredDimension[1] =
                    view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Don't forget to recycle the view as you go
            recycler.recycleView(view);

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /*
     * Sums the children's sizes along the orientation and takes the first child's
     * size across it; an exact measure spec wins over the measured size.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
            RecyclerView.State state, int widthSpec, int heightSpec) {

        // With UNSPECIFIED, the size passed into makeMeasureSpec below carries no limit, so each
        // child reports its natural size. The mode and size read here are used only after the
        // loop.
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Worked example for a vertical list with children measuring 100, 120 and 80 px high
        // (margins included): height = 300, and width = the first child's width. An empty adapter
        // leaves both at 0.
        for (int i = 0; i < getItemCount(); i++) {

            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), measuredSizes);

            if (getOrientation() == HORIZONTAL) {

                width += measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }

            } else {

                height += measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }

        // Only EXACTLY replaces the measured size. The fall-through into the empty AT_MOST and
        // UNSPECIFIED cases leaves the value unchanged, so AT_MOST does not clamp to widthSize.
        switch (widthMode) {
        case View.MeasureSpec.EXACTLY:
            width = widthSize;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
        case View.MeasureSpec.EXACTLY:
            height = heightSize;
        case View.MeasureSpec.AT_MOST:
        case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    protected CustomLinearLayoutManager() {
        super(null);
    }
}
