package com.velvoro.fix.haircolor.tasks;

import java.util.List;

/**
 * Defers selectInitialColor on the given items until the task runs. The list is raw, so its element
 * type is not checked.
 */
public final class ListTask implements Runnable {
    public final HairColorFragment2 fragment;
    public final List items;

    public ListTask(HairColorFragment2 fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void run() {
        this.fragment.selectInitialColor(this.items);
    }
}
