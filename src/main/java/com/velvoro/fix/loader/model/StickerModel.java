/*
 * Holds a category icon string, set at construction, plus an image view holder exposed through a
 * getter; toString prints both fields.
 */
package com.velvoro.fix.loader.model;

import com.velvoro.fix.gui.holder.ImageViewHolder;

public class StickerModel {
    private ImageViewHolder holder;
    private String categoryIcon;

    public StickerModel(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public ImageViewHolder getHolder() {
        return holder;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    @Override
    public String toString() {
        return "StickerModel{" +
                "strCategoryIcon='" + categoryIcon + '\'' +
                ", holder=" + holder +
                '}';
    }
}
