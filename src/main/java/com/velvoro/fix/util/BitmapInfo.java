/*
 * Classifies a bitmap's shape by comparing its sides.
 */
package com.velvoro.fix.util;

import android.graphics.Bitmap;

public final class BitmapInfo {

    private BitmapInfo() {
    }

    /**
     * "portrait", "landscape" or "square", after the bitmap's sides.
     */
    public static String describe(Bitmap bitmap) {
        // A null bitmap gives "none", which is outside the three shapes.
        if (bitmap == null) {
            return "none";
        }
        if (bitmap.getHeight() > bitmap.getWidth()) {
            return "portrait";
        }
        // Equal sides, such as 100 by 100, fail both tests and give "square".
        return bitmap.getWidth() > bitmap.getHeight() ? "landscape" : "square";
    }
}
