/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.65, 0.475,
 * 0.425, weighting red up and blue down.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Madison" preset: a sunset colour matrix.
 */
public class MadisonFilter extends GPUImageColorMatrixFilter {

    public MadisonFilter(Context context) {
        super(1.0f, new float[]{1.2f, 0.1f, 0f, 0f, 0f, 0.95f, 0f, 0f, 0f, 0f, 0.85f, 0f, 0f, 0f, 0f, 1f});
    }
}
