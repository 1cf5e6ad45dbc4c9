/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.55, 0.525,
 * 0.55 through the mixed positive and negative weights.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Harper" preset: a teal and orange colour matrix.
 */
public class HarperFilter extends GPUImageColorMatrixFilter {

    public HarperFilter(Context context) {
        super(1.0f, new float[]{1.1f, 0.05f, -0.05f, 0f, 0f, 1.0f, 0.05f, 0f, -0.05f, 0.1f, 1.05f, 0f, 0f, 0f, 0f, 1f});
    }
}
