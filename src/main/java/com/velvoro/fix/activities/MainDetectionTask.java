/*
 * Carries the outcome of a face detection run (after-tool flag, new-image flag and face count) to
 * MainActivity.onDetectionFinished when it is run.
 */
package com.velvoro.fix.activities;

public final class MainDetectionTask implements Runnable {
    public final MainActivity activity;
    public final boolean isAfterTool;
    public final boolean isNewImage;
    /**
     * The number of faces found, forwarded unchanged.
     */
    public final int faces;

    public MainDetectionTask(MainActivity activity, boolean isAfterTool, boolean isNewImage, int faces) {
        this.activity = activity;
        this.isAfterTool = isAfterTool;
        this.isNewImage = isNewImage;
        this.faces = faces;
    }

    @Override
    public final void run() {
        activity.onDetectionFinished(isAfterTool, isNewImage, faces);
    }
}
