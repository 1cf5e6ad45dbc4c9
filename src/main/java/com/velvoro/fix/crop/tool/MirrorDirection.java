/*
 * Pairs each mirror direction with an axis name, scaleX or scaleY, and the BitmapUtils flip that
 * performs it.
 */
package com.velvoro.fix.crop.tool;

import com.velvoro.fix.crop.filter.BitmapFilter;
import com.velvoro.fix.util.BitmapUtils;

public enum MirrorDirection {
    HORIZONTALLY("scaleX", BitmapUtils::flipHorizontally),
    VERTICALLY("scaleY", BitmapUtils::flipVertically);

    public final String axis;
    /**
     * Call mirrorAction.apply(bitmap) to get whatever the matching BitmapUtils flip returns.
     */
    public final BitmapFilter mirrorAction;

    MirrorDirection(final String axis, BitmapFilter mirrorAction) {
        this.axis = axis;
        this.mirrorAction = mirrorAction;
    }
}
