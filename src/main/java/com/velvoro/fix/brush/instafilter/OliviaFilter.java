/*
 * Each group of four gives one output channel at full intensity. Grey 0.5 becomes 0.45, 0.525,
 * 0.625, shifting the image toward blue.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Olivia" preset: a cool blue colour matrix.
 */
public class OliviaFilter extends GPUImageColorMatrixFilter {

    public OliviaFilter(Context context) {
        super(1.0f, new float[]{0.9f, 0f, 0f, 0f, 0f, 1.0f, 0.05f, 0f, 0.05f, 0.05f, 1.15f, 0f, 0f, 0f, 0f, 1f});
    }
}
