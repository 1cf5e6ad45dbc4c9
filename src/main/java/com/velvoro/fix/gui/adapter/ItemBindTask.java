/*
 * Packs a call to FilterThumbnailAdapter.bindItem into a Runnable. The adapter, holder, item and
 * position are fixed at construction, so a delayed run binds with the values from when the task
 * was made.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.gui.holder.FilterViewHolder;
import com.velvoro.fix.gui.model.FilterItem;

public final class ItemBindTask implements Runnable {
    public final FilterThumbnailAdapter adapter;
    public final FilterViewHolder holder;
    public final FilterItem item;
    public final int position;

    public ItemBindTask(FilterThumbnailAdapter filterThumbnailAdapter, FilterViewHolder filterViewHolder, FilterItem filterItem, int i) {
        this.adapter = filterThumbnailAdapter;
        this.holder = filterViewHolder;
        this.item = filterItem;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.bindItem(this.holder, this.item, this.position);
    }
}
