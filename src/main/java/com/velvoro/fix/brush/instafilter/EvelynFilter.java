/*
 * Each group of four gives one output channel at full intensity. Every group sums to 1, so greys
 * stay unchanged while colours are blended together.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Evelyn" preset: a muted colour matrix.
 */
public class EvelynFilter extends GPUImageColorMatrixFilter {

    public EvelynFilter(Context context) {
        super(1.0f, new float[]{0.8f, 0.15f, 0.05f, 0f, 0.1f, 0.8f, 0.1f, 0f, 0.05f, 0.15f, 0.8f, 0f, 0f, 0f, 0f, 1f});
    }
}
