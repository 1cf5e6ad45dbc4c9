/*
 * Runs TabAdapter.applyUnselected on the captured holder when RecyclerBindHelper invokes it as the
 * FalseCallback; TabAdapter creates a new one for each payload bind.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.util.RecyclerBindHelper;

public final class TabClickCallback implements RecyclerBindHelper.FalseCallback {
    public final TabAdapter adapter;
    public final TabAdapter.TabViewHolder holder;

    public TabClickCallback(TabAdapter tabAdapter, TabAdapter.TabViewHolder tabViewHolder) {
        this.adapter = tabAdapter;
        this.holder = tabViewHolder;
    }

    @Override
    public final void invoke() {
        this.adapter.applyUnselected(this.holder);
    }
}
