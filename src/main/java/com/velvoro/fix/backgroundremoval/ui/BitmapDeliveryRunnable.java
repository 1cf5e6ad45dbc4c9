/*
 * Runnable that gives one bitmap to a BitmapResultListener when run, so the delivery can be posted
 * to another thread.
 */
package com.velvoro.fix.backgroundremoval.ui;

import android.graphics.Bitmap;

public final class BitmapDeliveryRunnable implements Runnable {
    public final BackgroundRemovalFragment.BitmapResultListener listener;
    public final Bitmap bitmap;

    public BitmapDeliveryRunnable(BackgroundRemovalFragment.BitmapResultListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        listener.onBitmapReady(bitmap);
    }
}
