/*
 * Supplies the menu fragment itself as the StickerView operation listener, so StickerFragment can
 * attach it when its own view is created.
 */
package com.velvoro.fix.sticker.ui;

import java.util.function.Supplier;

public final class StickerListenerSupplier implements Supplier {
    public final StickerMenuFragment fragment;

    public StickerListenerSupplier(StickerMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object get() {
        StickerMenuFragment stickerMenuFragment = this.fragment;
        stickerMenuFragment.getStickerListener();
        return stickerMenuFragment;
    }
}
