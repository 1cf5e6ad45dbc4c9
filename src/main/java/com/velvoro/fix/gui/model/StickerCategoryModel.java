/*
 * Holds a sticker category's icon string, its name and its bound view holder. The object is built
 * empty and filled through the setters, so every field is null until it is set.
 */
package com.velvoro.fix.gui.model;

import com.velvoro.fix.gui.holder.StickerCategoryHolder;

public class StickerCategoryModel {

    private String strCategoryIcon;
    private String strCategoryName;
    private StickerCategoryHolder holder;

    /**
     * Leaves all three fields null; callers fill them through the setters.
     */
    public StickerCategoryModel(){

    }

    public StickerCategoryHolder getHolder() {
        return holder;
    }

    public String getStrCategoryIcon() {
        return strCategoryIcon;
    }

    public String getStrCategoryName() {
        return strCategoryName;
    }

    public void setHolder(StickerCategoryHolder holder) {
        this.holder = holder;
    }

    public void setStrCategoryIcon(String strCategoryIcon) {
        this.strCategoryIcon = strCategoryIcon;
    }

    public void setStrCategoryName(String strCategoryName) {
        this.strCategoryName = strCategoryName;
    }
}
