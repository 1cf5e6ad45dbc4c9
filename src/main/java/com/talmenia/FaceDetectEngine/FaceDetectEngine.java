/*
 * Declares the native face detector: create returns a long handle from a path, detect takes that
 * handle and an image and fills a byte array, and destroy takes the handle back.
 */
package com.talmenia.FaceDetectEngine;

public class FaceDetectEngine {
    static {
        System.loadLibrary("opencv_java4");
        System.loadLibrary("venus_detect");
    }
    public native static long create(String path);

    public native static int detect(long self, long inImage, byte[] outFaceInfo);

    public native static void destroy(long self);
}
