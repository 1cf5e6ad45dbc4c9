/*
 * Adapts the fragment to ActionCallback: invoke reloads colors without HairColorLoader, posting
 * the current list, with this progress bar.
 */
package com.velvoro.fix.haircolor.tasks;

import android.widget.ProgressBar;

import com.velvoro.fix.callback.ActionCallback;

public final class ProgressBarCallback implements ActionCallback {

    public final HairColorFragment2 fragment;
    public final ProgressBar progressBar;

    @Override
    public final void invoke() {
        this.fragment.reloadColors(this.progressBar);
    }

    public ProgressBarCallback(HairColorFragment2 fragment, ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

}
