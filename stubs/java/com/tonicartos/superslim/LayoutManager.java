/*
 * Stand-in for the LayoutManager of SuperSLiM (com.tonicartos.superslim), which no registry serves:
 * only what the collage screens call. Lays a RecyclerView out in sections, top to bottom: a
 * section's header (the row at the section's first position) across the width, then its rows in a
 * grid of as many columns of the given width as fit (GridSLM) or one per line (LinearSLM). It lays
 * out every row and scrolls by moving them.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManager extends RecyclerView.LayoutManager {
    private int scrollY;
    private int contentHeight;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams params) {
        return params instanceof LayoutParams;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return LayoutParams.from(params);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop() - scrollY;
        int column = 0;
        int columns = 1;
        int rowHeight = 0;
        for (int position = 0; position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            boolean header = params.getFirstPosition() == position;
            if (header || column >= columns) {
                y += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            if (header) {
                columns = params.slm == GridSLM.ID && params.columnWidth > 0 ? Math.max(1, width / params.columnWidth) : 1;
                measureChildWithMargins(view, 0, 0);
                layoutDecoratedWithMargins(view, getPaddingLeft(), y, getPaddingLeft() + getDecoratedMeasuredWidth(view), y + getDecoratedMeasuredHeight(view));
                y += getDecoratedMeasuredHeight(view);
                continue;
            }
            int cellWidth = width / columns;
            view.measure(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                    getChildMeasureSpec(getHeight(), View.MeasureSpec.UNSPECIFIED, 0, params.height, true));
            int left = getPaddingLeft() + column * cellWidth;
            layoutDecorated(view, left, y, left + cellWidth, y + view.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, view.getMeasuredHeight());
            column++;
        }
        contentHeight = y + rowHeight + scrollY - getPaddingTop();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int scrolled = Math.max(-scrollY, Math.min(max - scrollY, dy));
        scrollY += scrolled;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int HEADER_INLINE = 0x01;
        public static final int HEADER_OVERLAY = 0x08;

        /** How a section's header is shown: inline above its rows, or over them. */
        public int headerDisplay = HEADER_INLINE;
        /**
         * Layout here never reads headerDisplay or these margin flags: every header is laid inline
         * and scrolls away with its rows, whereas SuperSLiM can lay headers over their rows and
         * keep them stuck at the top.
         */
        public boolean headerStartMarginIsAuto;
        public boolean headerEndMarginIsAuto;
        private int slm = LinearSLM.ID;
        private int columnWidth;
        private int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public static LayoutParams from(ViewGroup.LayoutParams params) {
            if (params instanceof LayoutParams) {
                return (LayoutParams) params;
            }
            return new LayoutParams(params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public boolean isHeaderInline() {
            return (headerDisplay & HEADER_INLINE) != 0;
        }

        public boolean isHeaderOverlay() {
            return (headerDisplay & HEADER_OVERLAY) != 0;
        }

        public void setSlm(int id) {
            slm = id;
        }

        public void setColumnWidth(int width) {
            columnWidth = width;
        }

        public void setFirstPosition(int position) {
            firstPosition = position;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }
}
