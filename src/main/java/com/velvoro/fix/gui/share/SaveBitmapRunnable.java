/*
 * Saves one bitmap to the dialog's temp file when run; the dialog runs it on its own thread so the
 * write stays off the main thread.
 */
package com.velvoro.fix.gui.share;

import android.graphics.Bitmap;

public final class SaveBitmapRunnable implements Runnable {
    public final SaveAndShareDialog dialog;
    public final Bitmap bitmap;

    public SaveBitmapRunnable(SaveAndShareDialog dialog, Bitmap bitmap) {
        this.dialog = dialog;
        this.bitmap = bitmap;
    }

    @Override public final void run() {
        dialog.saveBitmap(bitmap);
    }
}
