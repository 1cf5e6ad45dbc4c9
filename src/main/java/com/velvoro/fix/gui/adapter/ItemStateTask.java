/*
 * Packs a call to FilterThumbnailAdapter.loadFilter into a Runnable, with the item and the holder
 * fixed at construction; at run time the item is passed first and the holder second.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.gui.holder.FilterViewHolder;
import com.velvoro.fix.gui.model.FilterItem;

public final class ItemStateTask implements Runnable {
    public final FilterThumbnailAdapter adapter;
    public final FilterItem item;
    public final FilterViewHolder holder;

    public ItemStateTask(FilterThumbnailAdapter filterThumbnailAdapter, FilterItem filterItem, FilterViewHolder filterViewHolder) {
        this.adapter = filterThumbnailAdapter;
        this.item = filterItem;
        this.holder = filterViewHolder;
    }

    @Override
    public final void run() {
        this.adapter.loadFilter(this.item, this.holder);
    }
}
