/*
 * Each group of four gives one output channel at full intensity. Every group sums to 1.1, so grey
 * 0.5 becomes 0.55 on all channels.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Charlotte" preset: a high contrast colour matrix.
 */
public class CharlotteFilter extends GPUImageColorMatrixFilter {

    public CharlotteFilter(Context context) {
        super(1.0f, new float[]{1.3f, -0.1f, -0.1f, 0f, -0.1f, 1.3f, -0.1f, 0f, -0.1f, -0.1f, 1.3f, 0f, 0f, 0f, 0f, 1f});
    }
}
