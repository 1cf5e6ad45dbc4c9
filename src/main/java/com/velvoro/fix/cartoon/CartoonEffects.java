/*
 * Declares one bitmap-to-bitmap operation per cartoon editing effect; each takes an input bitmap
 * and returns the processed result.
 */
package com.velvoro.fix.cartoon;

import android.graphics.Bitmap;

public interface CartoonEffects {
    Bitmap effectHairColor(Bitmap input);

    Bitmap effectSmooth(Bitmap input);

    Bitmap effectNose(Bitmap input);

    Bitmap effectScale(Bitmap input);

    Bitmap effectArtbot(Bitmap input);

    Bitmap effectEyebrows(Bitmap input);

    Bitmap effectLips(Bitmap input);

    Bitmap effectReshape(Bitmap input);

    Bitmap effectBackgroundRemoval(Bitmap input);
}
