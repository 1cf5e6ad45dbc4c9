/*
 * Runs TabAdapter.applySelected on the captured holder when RecyclerBindHelper invokes it as the
 * TrueCallback; TabAdapter creates a new one for each payload bind.
 */
package com.velvoro.fix.gui.adapter;

import com.velvoro.fix.util.RecyclerBindHelper;

public final class TabBindCallback implements RecyclerBindHelper.TrueCallback {
    public final TabAdapter adapter;
    public final TabAdapter.TabViewHolder holder;

    public TabBindCallback(TabAdapter tabAdapter, TabAdapter.TabViewHolder tabViewHolder) {
        this.adapter = tabAdapter;
        this.holder = tabViewHolder;
    }

    @Override
    public final void invoke() {
        this.adapter.applySelected(this.holder);
    }
}
