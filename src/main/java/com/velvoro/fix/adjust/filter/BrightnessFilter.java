/*
 * Brightness adjustment for a bitmap. applyProgress scales the seek value into a colour offset and
 * stores it in progress, and createColorFilter builds a matrix that shifts red, green and blue by
 * the offset it is given while leaving alpha alone.
 */
package com.velvoro.fix.adjust.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class BrightnessFilter extends AdjustFilter {

    public BrightnessFilter(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    ColorMatrixColorFilter createColorFilter(float progress) {
        // Adds the same offset to red, green and blue.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1, 0, 0, 0, progress,
                0, 1, 0, 0, progress,
                0, 0, 1, 0, progress,
                0, 0, 0, 1, 0});
        // Example: seek 50 gives an offset of 63.5, so a channel of 100 becomes 163.5; ColorMatrix
        // results are clamped to 0..255.
        return new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    void applyProgress(float progress) {
        // Seek values -100..100 become offsets of -127..127; 0 leaves the image unchanged.
        this.progress = progress * 1.27f;
    }
}
