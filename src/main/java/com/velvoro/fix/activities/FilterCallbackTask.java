/*
 * Wraps one seek event as a Runnable: it keeps the listener and the SeekParams it got, and run
 * passes that same SeekParams to handleSeek.
 */
package com.velvoro.fix.activities;

import com.warkiz.widget.SeekParams;

public final class FilterCallbackTask implements Runnable {
    public final FiltersActivity.SeekListener owner;
    public final SeekParams item;

    public FilterCallbackTask(FiltersActivity.SeekListener owner, SeekParams item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.handleSeek(item);
    }
}
