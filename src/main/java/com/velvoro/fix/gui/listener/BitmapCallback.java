/*
 * Single-method callback that hands a Bitmap result to its receiver.
 */
package com.velvoro.fix.gui.listener;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
