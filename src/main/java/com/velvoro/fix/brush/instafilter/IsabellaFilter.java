/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.6, 0.475,
 * 0.525, lifting red above the other channels.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Isabella" preset: a rose tint colour matrix.
 */
public class IsabellaFilter extends GPUImageColorMatrixFilter {

    public IsabellaFilter(Context context) {
        super(1.0f, new float[]{1.1f, 0.05f, 0.05f, 0f, 0f, 0.95f, 0f, 0f, 0.05f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1f});
    }
}
