/*
 * Carries one bitmap to HairColorFragment.showBitmap; the fragment posts it to its image view so
 * the bitmap is set on the UI thread.
 */
package com.velvoro.fix.haircolor.tasks;

import android.graphics.Bitmap;

public final class BitmapTask implements Runnable {
    public final HairColorFragment fragment;
    public final Bitmap bitmap;

    public BitmapTask(HairColorFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.fragment.showBitmap(this.bitmap);
    }
}
