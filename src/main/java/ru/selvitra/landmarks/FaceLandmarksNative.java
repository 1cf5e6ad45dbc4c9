/*
 * Owns a native face detection and landmark engine through a long handle. The constructor builds
 * the engine from two model paths, a joined option string and three flags, and throws if the
 * handle is 0. detectFaces checks buffer sizes before running detection. releaseEngine frees the
 * handle and zeroes it, so a second call or the finalizer frees nothing. Native calls go through
 * the nested companion's private wrappers.
 */
package ru.selvitra.landmarks;

import arrays.ArrayJoins;

import loader.NativeLibraryLoader;

public final class FaceLandmarksNative {

    private long nativeHandle;

    public FaceLandmarksNative(String detectionPath, String landmarkPath, boolean detectionOption, boolean landmarksOption, boolean engineOption) {
        // Joins the two strings with a comma separator to build the options argument.
        String join = ArrayJoins.joinWithDefaults(new String[]{"xae", "xac"}, ",", null, null, 0, null, null, 62, null);
        long createEngine = Companion.createEngine(detectionPath, landmarkPath, join, detectionOption, landmarksOption, engineOption);
        boolean created = false;
        // The handle is stored before the check, so if the constructor throws, a later finalize
        // sees 0 and releases nothing.
        nativeHandle = createEngine;
        if (createEngine != 0) {
            created = true;
        }
        if (!created) {
            throw new IllegalStateException("Failed to create engine instance");
        }

    }

    public static final class FaceLandmarksCompanion {

        private FaceLandmarksCompanion(){}

        /**
         * Returns 136, the per-face int count for landmarks, while getLandmarkValueCount returns
         * 68.
         */
        public final int getLandmarkCount() {
            return LANDMARK_COUNT;
        }

        public final int getLandmarkValueCount() {
            return LANDMARK_VALUE_COUNT;
        }


        private long createEngine(String detectionPath, String landmarkPath, String options, boolean detectionOption, boolean landmarksOption, boolean engineOption) {
            return create(detectionPath, landmarkPath, options, detectionOption, landmarksOption, engineOption);
        }

        private int runDetection(long handle, long image, int count, int[] bboxes, int[] landmarks) {
            return detectAndLandmark(handle, image, count, bboxes, landmarks);
        }

        private boolean isDetectionOnGpu(long handle) {
            return isDetectionGpu(handle);
        }

        private boolean isLandmarksOnGpu(long handle) {
            return isLandmarksGpu(handle);
        }

        private void releaseEngine(long handle) {
            release(handle);
        }
    }

    public static final FaceLandmarksCompanion Companion = new FaceLandmarksCompanion();
    private static final int LANDMARK_COUNT;
    private static final int LANDMARK_VALUE_COUNT;

    static {
        LANDMARK_VALUE_COUNT = 68;
        // Two ints, x and y, per landmark gives 68 × 2 = 136. These are set after Companion is
        // created, and Companion reads neither.
        LANDMARK_COUNT = LANDMARK_VALUE_COUNT * 2;
        NativeLibraryLoader.load();
    }

    private static final native long create(String detectionPath, String landmarkPath, String options, boolean detectionOption, boolean landmarksOption, boolean engineOption);

    private static final native int detectAndLandmark(long handle, long image, int count, int[] bboxes, int[] landmarks);

    private static final native boolean isDetectionGpu(long handle);

    private static final native boolean isLandmarksGpu(long handle);

    private static final native void release(long handle);

    /**
     * Releases the engine if the owner never called releaseEngine. Otherwise the handle is already
     * 0 and nothing is freed.
     */
    @Override
    protected final synchronized void finalize() {
        releaseEngine();
    }

    /**
     * Requires a live handle, bboxes of at least 4 × count ints, and landmarks of at least 136 ×
     * count ints; for count 2 that is 8 and 272. Any failed check throws IllegalArgumentException,
     * and otherwise the native result is returned.
     */
    public final int detectFaces(long image, int count, int[] bboxes, int[] landmarks) {
        long handle = this.nativeHandle;
        boolean fits = true;
        if ((handle != 0 ? true : false) == true) {
            if ((bboxes.length >= count * 4 ? true : false) == true) {
                if (landmarks.length < LANDMARK_COUNT * count) {
                    fits = false;
                }
                if (!fits) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                return Companion.runDetection(handle, image, count, bboxes, landmarks);
            }
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    public final void releaseEngine() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            Companion.releaseEngine(handle);
        }
        this.nativeHandle = 0;
    }

    /**
     * Unlike detectFaces, this does not check the handle, so after releaseEngine it passes 0 to
     * native code.
     */
    public final boolean usesGpuForDetection() {
        return Companion.isDetectionOnGpu(this.nativeHandle);
    }

    public final boolean usesGpuForLandmarks() {
        return Companion.isLandmarksOnGpu(this.nativeHandle);
    }
}
