/*
 * Pairs each image fit direction with the layout resource used to display the image in that fit.
 */
package com.velvoro.fix.backgroundremoval.mode;

import androidx.annotation.LayoutRes;

import com.velvoro.fix.R;

public enum ImageFitMode {
    FIT_TO_WIDTH(R.layout.fragment_background_removal_image_fit_width),
    FIT_TO_HEIGHT(R.layout.fragment_background_removal_image_fit_height);

    private final int layoutRes;

    ImageFitMode(@LayoutRes int layout) {
        this.layoutRes = layout;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

}
