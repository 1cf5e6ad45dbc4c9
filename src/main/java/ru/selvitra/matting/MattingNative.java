/*
 * Owns a native matting engine through a long handle made from a model path, a fixed string and
 * two flags, and a 0 handle makes the constructor throw. processMatte and usesGpu require a
 * nonzero handle. close frees the handle and then zeroes it, so later calls throw
 * IllegalArgumentException and a repeat close or the finalizer frees nothing.
 */
package ru.selvitra.matting;

import loader.NativeLibraryLoader;

public final class MattingNative {

    public static final MattingCompanion Companion = new MattingCompanion();
    private long nativeHandle;

    public MattingNative(String modelPath, boolean firstOption, boolean secondOption) {
        // The options argument is the same text as the failure message below and is passed to
        // native create unchanged.
        long createEngine = Companion.createEngine(modelPath, "Failed to create engine instance", firstOption, secondOption);
        boolean created = false;
        // Stored before the check, so a finalize after a failed construction sees 0.
        nativeHandle = createEngine;
        if (createEngine != 0) {
            created = true;
        }
        if (!created) {
            throw new IllegalStateException("Failed to create engine instance");
        }

    }

    public static final class MattingCompanion {

        private MattingCompanion() {
        }

        private long createEngine(String modelPath, String options, boolean firstOption, boolean secondOption) {
            return create(modelPath, options, firstOption, secondOption);
        }

        private boolean isGpuEnabled(long handle) {
            return isGpuProcessing(handle);
        }

        private boolean processImages(long handle, long input, long output) {
            return process(handle, input, output);
        }

        private void releaseEngine(long handle) {
            release(handle);
        }

    }

    static {
        NativeLibraryLoader.load();
    }

    private static final native long create(String modelPath, String options, boolean firstOption, boolean secondOption);

    private static final native boolean isGpuProcessing(long handle);

    private static final native boolean process(long handle, long input, long output);

    private static final native void release(long handle);

    public final void close() {
        long handle = this.nativeHandle;
        if (handle != 0) {
            Companion.releaseEngine(handle);
        }
        this.nativeHandle = 0;
    }

    public final boolean usesGpu() {
        long handle = this.nativeHandle;
        if ((handle != 0 ? true : false) == true) {
            return Companion.isGpuEnabled(handle);
        }

        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    /**
     * Runs close if the owner did not, which relies on close doing nothing on a 0 handle.
     */
    @Override
    protected final synchronized void finalize() {
        close();
    }

    /**
     * Throws IllegalArgumentException on a released handle and RuntimeException when native
     * processing returns false. input and output are passed through unchanged.
     */
    public final void processMatte(long input, long output) {
        long handle = this.nativeHandle;
        boolean valid = false;
        if ((handle != 0 ? true : false) == true) {
            valid = true;
        }
        if (valid == false) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        } else if (!Companion.processImages(handle, input, output)) {
            throw new RuntimeException("processing failure");
        }
    }
}
