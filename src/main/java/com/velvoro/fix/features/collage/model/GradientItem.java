/*
 * Collage item for a two-color gradient with a preview bitmap. The bitmap and both colors take
 * part in equals and hashCode, and color order matters, so (a, b) and (b, a) are different items.
 */
package com.velvoro.fix.features.collage.model;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class GradientItem extends CollageItem {

    private final Bitmap bitmap;

    private final int color1;

    private final int color2;

    public GradientItem(Bitmap bitmap, int color1, int color2) {
        super(null);
        // Only the bitmap is checked for null; either color may be any int.
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        this.bitmap = bitmap;
        this.color1 = color1;
        this.color2 = color2;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final int getColor1() {
        return this.color1;
    }

    public final int getColor2() {
        return this.color2;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof GradientItem) {
                GradientItem gradientItem = (GradientItem) obj;
                if (Intrinsics.areEqual(this.bitmap, gradientItem.bitmap) && this.color1 == gradientItem.color1 && this.color2 == gradientItem.color2) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        Bitmap bitmap = this.bitmap;
        // With bitmap hash h, color1 1 and color2 2 the hash is (h*31+1)*31+2 = h*961+33, while
        // swapping the colors gives h*961+63.
        return ((((bitmap != null ? bitmap.hashCode() : 0) * 31) + Integer.hashCode(this.color1)) * 31) + Integer.hashCode(this.color2);
    }

    public String toString() {
        return "GradientItem(bitmap=" + this.bitmap + ", color1=" + this.color1 + ", color2=" + this.color2 + ")";
    }
}
