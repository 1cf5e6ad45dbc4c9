// Stand-in for OpenCV's Android loader callback (not served for the JVM): the status codes and the
// one call that OpenCVLoader makes when loading has finished.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    /**
     * Lacks OpenCV's other codes and onPackageInstall.
     */
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
