package com.velvoro.fix.activities;

import com.warkiz.widget.i_2;

public final class FilterCallbackTask implements Runnable {
    public final FiltersActivity.SeekListener owner;
    public final i_2 item;

    public FilterCallbackTask(FiltersActivity.SeekListener owner, i_2 item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        owner.handleSeek(item);
    }
}
