/*
 * Holds a fragment and tab index so that a later View.post call can scroll that fragment's tab
 * strip to the index.
 */
package com.velvoro.fix.collage;

public final class ScrollToTabRunnable
implements Runnable {
    public final CollageFragment fragment;
    public final int position;

    public ScrollToTabRunnable(CollageFragment fragment, int index) {
        this.fragment = fragment;
        this.position = index;
    }

    @Override
    public final void run() {
        this.fragment.scrollToTab(this.position);
    }
}
