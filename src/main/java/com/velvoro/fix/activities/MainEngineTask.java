/*
 * Defers the call to MainActivity.runFaceDetection with the two captured flags until the Runnable
 * is run.
 */
package com.velvoro.fix.activities;

public final class MainEngineTask implements Runnable {
    public final MainActivity activity;
    public final boolean isAfterTool;
    public final boolean isNewImage;

    public MainEngineTask(MainActivity activity, boolean isAfterTool, boolean isNewImage) {
        this.activity = activity;
        this.isAfterTool = isAfterTool;
        this.isNewImage = isNewImage;
    }

    @Override
    public final void run() {
        activity.runFaceDetection(isAfterTool, isNewImage);
    }
}
