/*
 * Runnable that asks a CropToolsFragment to scroll its tab strip to a position. Posting it to a
 * view defers the scroll.
 */
package com.velvoro.fix.crop.ui;

public final class CropTabScrollTask implements Runnable {
    public final CropToolsFragment fragment;
    public final int position;

    public CropTabScrollTask(CropToolsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        this.fragment.scrollToTab(this.position);
    }
}
