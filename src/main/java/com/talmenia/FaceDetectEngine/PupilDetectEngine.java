/*
 * Packs the twelve eye-contour landmarks into an int array, runs native code on it with the face
 * handle, and writes two pupil results into the caller's array.
 */
package com.talmenia.FaceDetectEngine;

import android.graphics.PointF;

import loader.NativeLibraryLoader;

public class PupilDetectEngine {

    static {
        NativeLibraryLoader.load();
    }

    // Landmark indices of both eye contours
    private static final int[] EYE_INDICES = {
            36, 37, 38, 39, 40, 41,
            42, 43, 44, 45, 46, 47
    };

    public void detectPupils(long faceHandle, PointF[] landmarks, FaceData.Pupil[] output) {
        // Holds x then y for each index, 24 ints in all, so landmarks needs at least 48 entries.
        int[] points = new int[EYE_INDICES.length * 2];
        for (int i = 0; i < EYE_INDICES.length; ++i) {
            // Dividing by 1 changes nothing, and the int cast truncates toward zero, so 12.7
            // becomes 12.
            points[i * 2] = (int)(landmarks[EYE_INDICES[i]].x / 1);
            points[i * 2 + 1] = (int)(landmarks[EYE_INDICES[i]].y / 1);
        }
        // Three ints per pupil (x, y, then radius) for two pupils.
        int[] pupils = new int[6];
        process(faceHandle, points, pupils);
        // output needs two non-null entries, and score is always set to 0.
        for (int i = 0; i < 2; ++i) {
            output[i].x = (int)(pupils[i * 3] * 1);
            output[i].y = (int)(pupils[i * 3 + 1] * 1);
            output[i].radius = (int)(pupils[i * 3 + 2] * 1);
            output[i].score = 0.0f;
        }
    }

    private static native void process(long instance, int[] pointsArray, int[] resultsArray);
}
