/*
 * Each group of four gives one output channel at full intensity. Every group sums to 1, so greys
 * stay unchanged while the colours are pulled toward each other.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Ava" preset: a faded film colour matrix.
 */
public class AvaFilter extends GPUImageColorMatrixFilter {

    public AvaFilter(Context context) {
        super(1.0f, new float[]{0.85f, 0.1f, 0.05f, 0f, 0.05f, 0.85f, 0.1f, 0f, 0.05f, 0.1f, 0.85f, 0f, 0f, 0f, 0f, 1f});
    }
}
