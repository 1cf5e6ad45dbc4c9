/*
 * A texture's thumbnail, name, optional help link and tool type, all fixed at construction; only
 * the holder can change.
 */
package com.velvoro.fix.gui.model;

import android.graphics.Bitmap;

import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.gui.holder.TextureViewHolder;

/**
 * A lip texture of the tool panel: its thumbnail and name; it keeps the holder it was last bound
 * to.
 */
public class LipColorItem {
    private final Bitmap bitmap;
    private final String name;
    private final String helpUrl;
    private final ToolType toolType;
    /**
     * Null until the first setHolder call, so callers of getHolder must check for it.
     */
    private TextureViewHolder holder;

    /**
     * helpUrl and toolType may be null: the texture then has no help page and no tool of its own.
     */
    public LipColorItem(Bitmap bitmap, String name, String helpUrl, ToolType toolType) {
        this.bitmap = bitmap;
        this.name = name;
        this.helpUrl = helpUrl;
        this.toolType = toolType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public TextureViewHolder getHolder() {
        return holder;
    }

    public void setHolder(TextureViewHolder holder) {
        this.holder = holder;
    }
}
