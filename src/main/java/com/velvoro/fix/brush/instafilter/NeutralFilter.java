/*
 * Uses the base GPUImage filter with its default pass-through shaders, so every pixel keeps its
 * own colour.
 */
package com.velvoro.fix.brush.instafilter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The "none" preset: the image passes through unchanged.
 */
public class NeutralFilter extends GPUImageFilter {

    public NeutralFilter(Context context) {
        super();
    }
}
