/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.6, 0.525,
 * 0.47, warming the image with red.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Sofia" preset: a peach colour matrix.
 */
public class SofiaFilter extends GPUImageColorMatrixFilter {

    public SofiaFilter(Context context) {
        super(1.0f, new float[]{1.12f, 0.08f, 0f, 0f, 0.05f, 1.0f, 0f, 0f, 0.02f, 0f, 0.92f, 0f, 0f, 0f, 0f, 1f});
    }
}
