/*
 * Intensity 1.0 shows only the matrix result. Each group of four gives one output channel, red
 * first, so grey 0.5 becomes 0.6, 0.55, 0.4.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Amelia" preset: a golden colour matrix.
 */
public class AmeliaFilter extends GPUImageColorMatrixFilter {

    public AmeliaFilter(Context context) {
        super(1.0f, new float[]{1.1f, 0.1f, 0f, 0f, 0.05f, 1.05f, 0f, 0f, 0f, 0f, 0.8f, 0f, 0f, 0f, 0f, 1f});
    }
}
