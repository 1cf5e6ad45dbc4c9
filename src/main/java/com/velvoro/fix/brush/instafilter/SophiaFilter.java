/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.675, 0.535,
 * 0.5, mixing every channel into the others.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Sophia" preset: a soft sepia colour matrix.
 */
public class SophiaFilter extends GPUImageColorMatrixFilter {

    public SophiaFilter(Context context) {
        super(1.0f, new float[]{0.7f, 0.5f, 0.15f, 0f, 0.3f, 0.65f, 0.12f, 0f, 0.2f, 0.4f, 0.4f, 0f, 0f, 0f, 0f, 1f});
    }
}
