/*
 * Turns the slider value into a color-matrix saturation filter for AdjustFilter.
 */
package com.velvoro.fix.adjust.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class SaturationFilter extends AdjustFilter {

    public SaturationFilter(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    ColorMatrixColorFilter createColorFilter(float progress) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(progress);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        return colorMatrixColorFilter;
    }

    @Override
    void applyProgress(float progress) {
        // Slider 50 becomes 0.5, which setSaturation uses to blend halfway toward grayscale;
        // slider 0 never reaches the matrix because the base class returns the original.
        this.progress = progress / 100;
    }
}
