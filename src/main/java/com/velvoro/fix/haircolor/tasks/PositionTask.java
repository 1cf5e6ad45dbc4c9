/*
 * Saves a position and calls HairColorFragment2.scrollColors with it when run, so the scroll can
 * be posted and carried out later.
 */
package com.velvoro.fix.haircolor.tasks;

public final class PositionTask implements Runnable {
    public final HairColorFragment2 fragment;
    public final int position;

    public PositionTask(HairColorFragment2 fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        this.fragment.scrollColors(this.position);
    }
}
