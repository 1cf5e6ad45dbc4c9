/*
 * Contrast adjustment. applyProgress maps the seek value to a scale factor stored in progress, and
 * createColorFilter multiplies red, green and blue by a factor and adds an offset so that mid-grey
 * 128 stays where it is.
 */
package com.velvoro.fix.adjust.filter;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ContrastFilter extends AdjustFilter {

    public ContrastFilter(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    ColorMatrixColorFilter createColorFilter(float progress) {
        // Scales each channel around mid-grey.
        float offset = 128f * (1f - progress);
        // Example: factor 1.5 (seek 50) gives offset -64, so 128 stays 128 and 200 becomes 236;
        // factor 0 turns every pixel into 128.
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                progress, 0, 0, 0, offset,
                0, progress, 0, 0, offset,
                0, 0, progress, 0, offset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    void applyProgress(float progress) {
        // Seek values -100..100 become factors 0..2; the factor is 1 (unchanged) at 0.
        this.progress = 1f + progress / 100f;
    }
}
