package com.velvoro.fix.inpainting.processing;

import android.graphics.Bitmap;

/**
 * Holds the local processing step for an image and its mask.
 */
public class InpaintingProcessor {
    // always fails with a NullPointerException
    public Bitmap process(Bitmap originalBitmap, Bitmap maskBitmap) {
        throw null;
    }
}
