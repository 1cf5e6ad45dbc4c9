/*
 * Runnable that sets a bitmap as the editor's background result; ImageLoadListener posts it to the
 * UI thread.
 */
package com.velvoro.fix.backgroundremoval.ui;

import android.graphics.Bitmap;

public final class BitmapUiRunnable implements Runnable {
    public final BackgroundRemovalFragment presenter;
    public final Bitmap bitmap;

    public BitmapUiRunnable(BackgroundRemovalFragment presenter, Bitmap bitmap) {
        this.presenter = presenter;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        presenter.setBackgroundResult(bitmap);
    }
}
