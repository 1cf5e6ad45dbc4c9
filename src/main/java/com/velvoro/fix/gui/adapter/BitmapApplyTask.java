/*
 * Captures a holder and a bitmap so that FilterThumbnailAdapter.applyBitmap can run later as a
 * Runnable, using the values fixed at construction rather than any read at run time.
 */
package com.velvoro.fix.gui.adapter;

import android.graphics.Bitmap;

import com.velvoro.fix.gui.holder.FilterViewHolder;

public final class BitmapApplyTask implements Runnable {
    public final FilterViewHolder holder;
    public final Bitmap bitmap;

    public BitmapApplyTask(FilterViewHolder filterViewHolder, Bitmap bitmap) {
        this.holder = filterViewHolder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        FilterThumbnailAdapter.applyBitmap(this.holder, this.bitmap);
    }
}
