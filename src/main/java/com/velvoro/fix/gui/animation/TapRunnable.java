/*
 * Posted by scheduleTap so that, after its delay, the simulation's animateTap moves the finger
 * image to the stored view and clicks it.
 */
package com.velvoro.fix.gui.animation;

import android.view.View;

public final class TapRunnable implements Runnable {
    public final SwipeGestureSimulation simulation;
    public final View view;

    public TapRunnable(SwipeGestureSimulation simulation, View view) {
        this.simulation = simulation;
        this.view = view;
    }

    public final void run() {
        simulation.animateTap(view);
    }
}
