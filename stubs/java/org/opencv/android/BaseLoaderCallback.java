// Stand-in for OpenCV's Android loader callback base (not served for the JVM): a failed load is
// logged, nothing else.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class BaseLoaderCallback implements LoaderCallbackInterface {
    protected final Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        // Logs only; OpenCV's version shows an error dialog and closes the activity.
        if (status != SUCCESS) {
            Log.e("OpenCVLoader", "OpenCV failed to load, status " + status);
        }
    }
}
