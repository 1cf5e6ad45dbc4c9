/*
 * Collage item for a solid color that carries a preview bitmap and the color int; equality and
 * hashing compare both.
 */
package com.velvoro.fix.features.collage.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class ColorItem extends CollageItem {

    private final Bitmap bitmap;

    private final int color;

    public ColorItem(Bitmap bitmap, int color) {
        super(null);
        // Only the bitmap is checked for null; color may be any int, including 0.
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.color = color;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getColor() {
        return this.color;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ColorItem) {
                ColorItem colorItem = (ColorItem) obj;
                // Bitmaps are compared through their equals method and colors as plain ints, after
                // the identity short-circuit.
                if (Intrinsics.areEqual(this.bitmap, colorItem.bitmap) && this.color == colorItem.color) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Bitmap bitmap = this.bitmap;
        // With bitmap hash b and color 5, the hash is b*31+5.
        return ((bitmap != null ? bitmap.hashCode() : 0) * 31) + Integer.hashCode(this.color);
    }

    public String toString() {
        return "ColorItem(bitmap=" + this.bitmap + ", color=" + this.color + ")";
    }
}
