/*
 * A fixed thumbnail and a holder reference that starts null and changes only through setHolder.
 */
package com.velvoro.fix.gui.model;

import android.graphics.Bitmap;

import com.velvoro.fix.gui.holder.ToolViewHolder;

/**
 * A thumbnail of a tool panel list; it keeps the holder it was last bound to.
 */
public class BitmapItem {
    private final Bitmap bitmap;
    private ToolViewHolder holder;

    public BitmapItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public ToolViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ToolViewHolder holder) {
        this.holder = holder;
    }
}
