/*
 * Pairs a packed ARGB color with its swatch bitmap for color picker lists.
 */
package com.velvoro.fix.text.color;

import android.graphics.Bitmap;

public class ColorItem {
    /**
     * Holds the color as a packed int.
     */
    private int color;
    private Bitmap bitmap;

    public ColorItem(int hexColor, Bitmap bitmap) {
        this.color = hexColor;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }
}
