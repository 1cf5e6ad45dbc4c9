/*
 * Intensity 1.0 shows only the matrix result. Each group of four weighs r, g, b, a into one output
 * channel, red first, so grey 0.5 becomes 0.575, 0.475, 0.6.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Abigail" preset: a purple dusk colour matrix.
 */
public class AbigailFilter extends GPUImageColorMatrixFilter {

    public AbigailFilter(Context context) {
        super(1.0f, new float[]{1.05f, 0f, 0.1f, 0f, 0f, 0.9f, 0.05f, 0f, 0.1f, 0f, 1.1f, 0f, 0f, 0f, 0f, 1f});
    }
}
