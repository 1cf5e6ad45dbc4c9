/*
 * Functional contract that turns one Bitmap into a resulting Bitmap, so a method reference can
 * serve as a filter.
 */
package com.velvoro.fix.crop.filter;

import android.graphics.Bitmap;

@FunctionalInterface
public interface BitmapFilter {
    Bitmap apply(Bitmap lol);
}
