/*
 * Loads the OpenCV and tracker native libraries on class load and exposes static native calls to
 * track a frame into a points array and to free a handle.
 */
package com.talmenia.FaceTrackerEngine;

public class FaceTrackerEngine {

    static {
        System.loadLibrary("opencv_java4");
        System.loadLibrary("venus_tracker");
    }

    public FaceTrackerEngine() {
    }

    public static native void destroy(long addr);

    public static native int track(long FaceTrackerEngine, byte[] frame, int W, int H, float[] points);
}
