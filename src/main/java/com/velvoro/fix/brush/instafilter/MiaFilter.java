/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.475, 0.585,
 * 0.5, so green dominates.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Mia" preset: a green fresh colour matrix.
 */
public class MiaFilter extends GPUImageColorMatrixFilter {

    public MiaFilter(Context context) {
        super(1.0f, new float[]{0.95f, 0f, 0f, 0f, 0.05f, 1.12f, 0f, 0f, 0f, 0.05f, 0.95f, 0f, 0f, 0f, 0f, 1f});
    }
}
