/*
 * Title and icon are fixed, while enabled and showDot are public fields changed in place. A new
 * item starts enabled, with its dot hidden.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.DotViewHolder;

/**
 * One effect of the magic tool: title, icon, whether it is on, and whether its dot shows; it
 * keeps the holder it was last bound to.
 */
public class MagicFilterItem {
    private final String title;
    private final int iconRes;
    public boolean enabled = true;
    public boolean showDot;
    /**
     * Null until setHolder is called.
     */
    private DotViewHolder holder;

    public MagicFilterItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public DotViewHolder getHolder() {
        return holder;
    }

    public void setHolder(DotViewHolder holder) {
        this.holder = holder;
    }
}
