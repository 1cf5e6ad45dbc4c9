/*
 * All three colour groups share the weights 0.3, 0.59, 0.11, so red, green and blue come out
 * equal; pure red becomes grey 0.3.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * The "Elizabeth" preset: a black and white colour matrix.
 */
public class ElizabethFilter extends GPUImageColorMatrixFilter {

    public ElizabethFilter(Context context) {
        super(1.0f, new float[]{0.3f, 0.59f, 0.11f, 0f, 0.3f, 0.59f, 0.11f, 0f, 0.3f, 0.59f, 0.11f, 0f, 0f, 0f, 0f, 1f});
    }
}
