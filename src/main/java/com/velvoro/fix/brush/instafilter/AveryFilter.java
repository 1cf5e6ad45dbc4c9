/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.525, 0.525,
 * 0.625 because blue is boosted most.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Avery" preset: a cold contrast colour matrix.
 */
public class AveryFilter extends GPUImageColorMatrixFilter {

    public AveryFilter(Context context) {
        super(1.0f, new float[]{1.1f, -0.05f, 0f, 0f, -0.05f, 1.1f, 0f, 0f, 0f, 0f, 1.25f, 0f, 0f, 0f, 0f, 1f});
    }
}
