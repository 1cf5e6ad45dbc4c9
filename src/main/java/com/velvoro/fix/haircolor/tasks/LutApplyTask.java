/*
 * Holds a callback together with one HairColorItem and its bitmap, and hands both to the callback
 * when run. This lets the call be posted to a thread or queue and carried out later with the
 * values fixed at construction.
 */
package com.velvoro.fix.haircolor.tasks;

import java.util.function.BiConsumer;

import android.graphics.Bitmap;

import com.velvoro.fix.features.haircolor.model.HairColorItem;

public final class LutApplyTask implements Runnable {
    public final BiConsumer<HairColorItem, Bitmap> callback;
    public final HairColorItem item;
    public final Bitmap bitmap;

    public LutApplyTask(BiConsumer<HairColorItem, Bitmap> callback, HairColorItem item, Bitmap bitmap) {
        this.callback = callback;
        this.item = item;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.callback.accept(this.item, this.bitmap);
    }
}
