/*
 * Each group of four gives one output channel at full intensity. Every group sums to 1.01, so
 * greys barely move while the channels separate.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Ella" preset: a vivid colour matrix.
 */
public class EllaFilter extends GPUImageColorMatrixFilter {

    public EllaFilter(Context context) {
        super(1.0f, new float[]{1.25f, -0.12f, -0.12f, 0f, -0.12f, 1.25f, -0.12f, 0f, -0.12f, -0.12f, 1.25f, 0f, 0f, 0f, 0f, 1f});
    }
}
