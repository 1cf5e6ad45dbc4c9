// Stand-in for the NCNN inference engine and its face-tracking model (not served): no model runs
// here, so detection and tracking find no face and the list of faces stays empty.
package com.ncnn;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NCNNEngine {
    public static class Face {
        /** 106 landmarks as x, y pairs in preview pixels. */
        public int[] landmarks = new int[212];
    }

    public static class FaceTracker {
        private final List<Face> faces = new ArrayList<>();

        public void detect(byte[] nv21, int width, int height) {
            faces.clear();
        }

        public void track(byte[] nv21, int width, int height, boolean landmarks) {
            faces.clear();
        }

        public List<Face> getFaces() {
            return faces;
        }

        public static void onLinkError(UnsatisfiedLinkError error) {
            Log.e("NCNNEngine", "native tracker missing", error);
        }
    }
}
