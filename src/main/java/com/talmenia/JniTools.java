/*
 * Static native entry points for face edits: reshaping, eye scaling, the teeth-whitening mask
 * steps, and detail, smoothing and blur filters. Most take long values that refer to native
 * objects, usually with an instance reference first. The library loads when the class initializes.
 */
package com.talmenia;

import android.graphics.Bitmap;

import loader.NativeLibraryLoader;

public class JniTools {

    static {
        NativeLibraryLoader.load();
    }

    public static native void reshapeTool(long instanceRef, int faceReshape, int eyeReshape, int noseReshape, int mouthReshape, int faceSlim);
    public static native void eyeScaleTool(long instanceRef, int faceEyeMatte, int leftEye, int rightEye);
    public static native void teethWhitenMixing(long instanceRef, long mattingTensorRef, long maskRef, long maskedTensorRef);
    public static native void teethWhitenDrawToMask(long instanceRef, long maskRef, float whitenSkinToolParam, int whitenmaskMode, int parsingCameraBuffer);
    public static native void teethWhitenMergeMask(long instanceRef, long meshParams, long whitenSkinToolParam);
    public static native void teethWhitenEraseToMask(long instanceRef, long mattingImage, float faceSlim, int whitenmaskMode, int value);
    public static native void detailsFilter(long image);
    public static native void smoothFilterNew(long mask);
    public static native void teethWhitenMapImage(long grayImage, long smoothed);
    public static native void blurFilter(long instanceRef, long image, long backgroundRef, float smoothDecomposeFilterParam, float apply, float modelTensorRef, float maskTensorRef);


    /**
     * These two differ from the rest by taking a Java Bitmap, an int mask array and an int delta
     * instead of native references.
     */
    public static native void GetTeethMask(Bitmap bitmap, int[]mask, int delta);
    public static native void GetSmoothMask(Bitmap bitmap, int[] mask, int delta);
}
