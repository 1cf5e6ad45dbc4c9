/*
 * Runnable holding a LoadingDialog and an int, so that a call to setFrame with that value can be
 * queued and run later.
 */
package com.velvoro.fix.gui.element;

public final class DeferredIntCall implements Runnable {
    public final LoadingDialog target;
    public final int value;

    public DeferredIntCall(LoadingDialog target, int value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        this.target.setFrame(this.value);
    }
}
