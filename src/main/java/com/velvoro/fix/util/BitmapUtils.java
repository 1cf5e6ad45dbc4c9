/*
 * Makes mirrored copies of a bitmap with a scaling matrix and leaves the source bitmap untouched.
 */
package com.velvoro.fix.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Mirrored copies of a bitmap, for the crop tool's mirror directions.
 */
public class BitmapUtils {
    public static Bitmap flipHorizontally(Bitmap bitmap) {
        return flip(bitmap, -1f, 1f);
    }

    public static Bitmap flipVertically(Bitmap bitmap) {
        return flip(bitmap, 1f, -1f);
    }

    private static Bitmap flip(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // A scale of -1 on one axis mirrors along it; createBitmap shifts the result back into
        // place, so the copy has the source's size, and filtering is on.
        matrix.preScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
