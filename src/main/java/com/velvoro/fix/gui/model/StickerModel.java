/*
 * Holds one sticker's icon string and its view holder; both start null and are filled through
 * setters.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.StickerItemHolder;

public class StickerModel {

    private String strCategoryIcon;
    private StickerItemHolder holder;

    /**
     * No arguments; both fields stay null until their setters run.
     */
    public StickerModel(){

    }

    public StickerItemHolder getHolder() {
        return holder;
    }

    public String getStrCategoryIcon() {
        return strCategoryIcon;
    }

    public void setHolder(StickerItemHolder holder) {
        this.holder = holder;
    }

    public void setStrCategoryIcon(String strCategoryIcon) {
        this.strCategoryIcon = strCategoryIcon;
    }
}
