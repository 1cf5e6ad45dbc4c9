/*
 * Converts dp to pixels using the display density, and scales a collage against a 1000 px
 * reference side.
 */
package com.photo.collage.utils;

import android.content.Context;

/**
 * Sizes for the collage: dp to pixels, and the collage's scale against a 1000 px side.
 */
public class ImageUtils {
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float calculateScale(int width, int height) {
        // Uses the shorter side, so a 1080 x 1920 collage gives a scale of 1.08.
        return Math.min(width, height) / 1000f;
    }
}
