/*
 * Holds what one tool menu cell shows: an icon from one of three sources, a display name, an
 * optional background colour and a premium flag. ToolMenuAdapter reads these through the getters.
 * It also calls the isCircleCrop and hasLabel hooks, which subclasses override to change how the
 * cell is drawn.
 */
package com.velvoro.fix.gui.toolmenu;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public abstract class MenuItemBase {

    /**
     * There is no setter, so only subclasses can mark an item premium; the adapter then shows a
     * badge unless premium is unlocked.
     */
    protected boolean premium = false;
    protected String name = null;

    public boolean isPremium() {
        return premium;
    }

    protected String displayName = null;
    // -1 means no background color
    protected int bgColor = -1;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * 0 means no resource; the adapter then falls back to the bitmap, then to the URL.
     */
    protected int iconRes = 0;
    protected Bitmap iconBitmap;
    protected String iconUrl = null;

    /**
     * Returning true makes the adapter add Glide's circleCrop to the icon request.
     */
    public boolean isCircleCrop() {
        return false;
    }

    /**
     * When this returns false, the adapter hides the label view.
     */
    public boolean hasLabel(){ return false;}

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Each one-argument constructor fills a single icon source and leaves the others at their
     * empty defaults.
     */
    public MenuItemBase(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public MenuItemBase(int iconRes) {
        this.iconRes = iconRes;
    }

    public MenuItemBase(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public MenuItemBase() {

    }

    public MenuItemBase(String name, String displayName, String iconUrl) {
        this.name = name;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
    }

    public MenuItemBase(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Any value other than -1 is passed to ContextCompat.getColor, so it must be a colour resource
     * id, not an ARGB value.
     */
    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    @NonNull
    @Override
    public String toString() {
        // The text starts with BaseMenuItem and includes the bitmap's own toString; the adapter
        // logs it on every bind.
        return "BaseMenuItem{" +
                "premium=" + premium +
                ", name='" + name + '\'' +
                ", displayName='" + displayName + '\'' +
                ", bgColor=" + bgColor +
                ", iconRes=" + iconRes +
                ", iconBitmap=" + iconBitmap +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
