/*
 * Each group of four gives one output channel at full intensity. Pure red becomes 0.9, 0.1, 0.1,
 * and grey 0.5 becomes 0.55.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Emily" preset: a pastel colour matrix.
 */
public class EmilyFilter extends GPUImageColorMatrixFilter {

    public EmilyFilter(Context context) {
        super(1.0f, new float[]{0.9f, 0.1f, 0.1f, 0f, 0.1f, 0.9f, 0.1f, 0f, 0.1f, 0.1f, 0.9f, 0f, 0f, 0f, 0f, 1f});
    }
}
