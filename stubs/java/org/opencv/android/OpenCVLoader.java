// Stand-in for OpenCV's Android loader (not served for the JVM): loads the opencv_java4 native
// library from java.library.path, where the build puts the served Linux one.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    private static boolean loaded;

    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                System.loadLibrary("opencv_java4");
                loaded = true;
            } catch (UnsatisfiedLinkError error) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignores the version and calls back before returning, rather than after OpenCV Manager
     * connects.
     */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean success = initDebug();
        callback.onManagerConnected(success ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return success;
    }
}
