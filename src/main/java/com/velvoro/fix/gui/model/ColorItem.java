/*
 * An icon resource id fixed at construction, and a holder that is given from the start, may be
 * null, and can be replaced through setHolder.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.IconViewHolder;

/**
 * A colour swatch of a tool panel, shown by its icon resource; it keeps the holder it was last
 * bound to.
 */
public class ColorItem {
    private final int iconRes;
    private IconViewHolder holder;

    public ColorItem(int iconRes, IconViewHolder holder) {
        this.iconRes = iconRes;
        this.holder = holder;
    }

    public int getIconRes() {
        return iconRes;
    }

    public IconViewHolder getHolder() {
        return holder;
    }

    public void setHolder(IconViewHolder holder) {
        this.holder = holder;
    }
}
