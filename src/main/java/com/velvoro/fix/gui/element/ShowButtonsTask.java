/*
 * Runnable that captures a controller and a button array so that
 * EditToolbarController.showButtonsAsync can post it to the main looper, where run makes the root
 * view and those buttons visible.
 */
package com.velvoro.fix.gui.element;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ShowButtonsTask implements Runnable {
    public final EditToolbarController controller;
    public final FloatingActionButton[] buttons;

    public ShowButtonsTask(EditToolbarController controller, FloatingActionButton[] buttons) {
        this.controller = controller;
        this.buttons = buttons;
    }

    @Override
    public final void run() {
        controller.showButtons(buttons);
    }
}
