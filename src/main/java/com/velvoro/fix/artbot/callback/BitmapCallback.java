/*
 * Callback that receives a single Bitmap through accept.
 */
package com.velvoro.fix.artbot.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void accept(Bitmap bitmap);
}
