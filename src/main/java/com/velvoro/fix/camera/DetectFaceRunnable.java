/*
 * Holds a preview size so that frame processing can be queued as a task; running the task passes
 * the width and height to the activity's processFrame.
 */
package com.velvoro.fix.camera;

/**
 * Runs landmark detection on the last preview frame, on the drawing thread.
 */
public final class DetectFaceRunnable implements Runnable {
    public final MyCameraActivity activity;
    public final int height;
    public final int width;

    /**
     * The constructor takes height before width, while processFrame receives width first.
     */
    public DetectFaceRunnable(MyCameraActivity activity, int height, int width) {
        this.activity = activity;
        this.height = height;
        this.width = width;
    }

    @Override
    public final void run() {
        activity.processFrame(width, height);
    }
}
