/*
 * Defers showing one showcase step, with the captured margin, to MainActivity until the Runnable
 * is run.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.showcase.ShowcaseStep;

public final class MainShowcaseTask implements Runnable {
    public final MainActivity activity;
    public final ShowcaseStep step;
    public final int margin;

    public MainShowcaseTask(MainActivity activity, ShowcaseStep step, int margin) {
        this.activity = activity;
        this.step = step;
        this.margin = margin;
    }

    @Override
    public final void run() {
        activity.showShowcaseStep(step, margin);
    }
}
