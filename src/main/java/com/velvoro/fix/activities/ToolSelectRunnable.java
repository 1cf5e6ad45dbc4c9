/*
 * Defers ToolActivity.onSubToolChosen with the mode callback captured at construction, so the
 * selection can be delivered from a posted Runnable.
 */
package com.velvoro.fix.activities;

import com.velvoro.fix.gui.element.c1.SpecialReshapePanel;

public final class ToolSelectRunnable implements Runnable {
    public final ToolActivity activity;
    public final SpecialReshapePanel.ModeCallback selection;

    public ToolSelectRunnable(ToolActivity activity, SpecialReshapePanel.ModeCallback selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public final void run() {
        this.activity.onSubToolChosen(selection);
    }
}
