package com.velvoro.fix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapCropper {

    /**
     * Crops the bitmap to the given rect; returns null for a rect with negative bounds or a zero or negative size.
     */
    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        Bitmap croppedBitmap = null;
        if (rect.left >= 0 && rect.right >= 0 && rect.height() > 0 && rect.width() > 0) {
            croppedBitmap = Bitmap.createBitmap(rect.width(),
                    rect.height(), bitmap.getConfig());
            Canvas cropCanvas = new Canvas(croppedBitmap);
            // Drawing at the negated offset moves the rect's top-left corner to the new bitmap's
            // origin; pixels outside the rect are clipped.
            cropCanvas.drawBitmap(bitmap, -rect.left, -rect.top, null);
        }
        return croppedBitmap;
    }
}
