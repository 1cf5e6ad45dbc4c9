/*
 * Posted by onViewCreated so that, once the view is laid out, it scrolls the fragment's tab list
 * to tabIndex.
 */
package com.velvoro.fix.haircolor.tasks;

public final class TabScrollRunnable implements Runnable {

    public final HairColorFragment2 fragment;
    public final int tabIndex;

    @Override
    public final void run() {
        this.fragment.scrollTabs(this.tabIndex);
    }

    public TabScrollRunnable(HairColorFragment2 fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

}
