/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.6, 0.535,
 * 0.45, lifting red and lowering blue.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Emma" preset: a warm and bright colour matrix.
 */
public class EmmaFilter extends GPUImageColorMatrixFilter {

    public EmmaFilter(Context context) {
        super(1.0f, new float[]{1.15f, 0.05f, 0f, 0f, 0.02f, 1.05f, 0f, 0f, 0f, 0f, 0.9f, 0f, 0f, 0f, 0f, 1f});
    }
}
