/*
 * Declares the native makeup and face-reshaping engine as static methods and keeps no state of its
 * own. create returns a long handle, and every other method takes that handle first, so the caller
 * owns it and passes it to destroy. Images and masks cross the boundary as long values, and face
 * data, colours and parameters cross as byte arrays. Many operations come in a plain form and a
 * WithFaceData form that appends a byte array and an int to the plain argument list.
 */
package com.talmenia.MakeupEngine;

public class MakeupEngine {
    static {
        // Runs once, when the class is initialised, so both libraries are loaded before any native
        // method of this class can be called; the OpenCV library is loaded first.
        System.loadLibrary("opencv_java4");
        System.loadLibrary("venus_makeup");
    }

    /**
     * The returned handle is the self argument for every other method here.
     */
    public native static long create();

    public native static void destroy(long self);

    /**
     * The only method that takes rotation and usage values; it receives an image together with
     * face data as bytes.
     */
    public native static void Initialize(long self, long inImage, byte[] faceInfo, int rotation, int usage, boolean success);

    public native static void AutoTeethWhiten(long self, long inImage, float intensity);

    public native static void AutoEyeScale(long self, long inImage, float intensity);

    public native static void ChangeSkin(long self, long inOutImage, byte[] beautyParam, float intensity, float smoothIntensity);

    public native static void ChangeSkinManual(long self, long inOutImage, byte[] beautyParam, float intensity, float smoothIntensity);

    public native static void GetAutoSkinArea(long self, long inOutImage, long mask, float threshold);

    public native static void SetManualSkinArea(long self, long mask);

    public native static void ChangeLip(long self, long inOutImage, byte[] tintColor, float alpha, float rate, boolean tintType);

    /**
     * Same arguments as ChangeLip, followed by face bytes and an int.
     */
    public native static void ChangeLipWithFaceData(long self, long inOutImage, byte[] tintColor, float alpha, float rate, boolean tintType, byte[] faceData, int type);

    /**
     * EyeShadow, EyeLiner, EyeLash and EyeDoubleLid all take this argument list (eye mask, depth
     * map, colour bytes, type, face-region bytes, alpha); their WithFaceData forms add face bytes
     * and a second int.
     */
    public native static void EyeShadow(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam);

    public native static void EyeShadowWithFaceData(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam, byte[] faceData, int type2);

    public native static void EyeLiner(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam);

    public native static void EyeLinerWithFaceData(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam, byte[] faceData, int type2);

    public native static void EyeLash(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam);

    public native static void EyeLashWithFaceData(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam, byte[] faceData, int type2);

    public native static void EyeDoubleLid(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam);

    public native static void EyeDoubleLidWithFaceData(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, int type, byte[] faceRegionRect, float alphaParam, byte[] faceData, int type2);

    /**
     * Unlike the other eye methods, this one takes an intensity and a glow rate in place of the
     * type, face-region bytes and alpha.
     */
    public native static void EyeColor(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, float intensity, float glowRate);

    public native static void EyeColorWithFaceData(long self, long inOutImage, long eyeMask, long depthMap, byte[] color, float intensity, float glowRate, byte[] faceData, int type);

    /**
     * Takes two extra image handles and the face bytes directly, with no WithFaceData variant.
     */
    public native static void RemoveEyebrow(long self, long inOutImage, long medium0, long medium1, byte[] faceData, byte[] alphaColor, float alpha, float reservedVal);

    public native static void FaceSmooth(long self, long inOutImage, float smoothIntensity);

    public native static void FaceSharpen(long self, long inOutImage, float sharpenIntensity);

    public native static void RemoveEyeBag(long self, long inOutImage, float bagIntensity);

    /**
     * Takes a boolean array of switches and a single intensity for all of them.
     */
    public native static void Magic(long self, long inOutImage, boolean[] onOffObjs, float objIntens);

    public native static void TeethBright(long self, long inOutImage, long mask);

    public native static void EyeLighten(long self, long inOutImage, float lightenIntens);

    /**
     * The only reshaping method with a second float; EyeSize through LipHeight each take just an
     * image and one intensity.
     */
    public native static void SlimFace(long self, long inOutImage, float faceIntens, float standardRatio);

    public native static void EyeSize(long self, long inOutImage, float faceIntens);

    public native static void NoseNarrow(long self, long inOutImage, float faceIntens);

    public native static void EyeDistance(long self, long inOutImage, float faceIntens);

    public native static void EyeHeight(long self, long inOutImage, float faceIntens);

    public native static void EyeWidth(long self, long inOutImage, float faceIntens);

    public native static void EyeTilt(long self, long inOutImage, float faceIntens);

    public native static void NoseLift(long self, long inOutImage, float faceIntens);

    public native static void NoseSize(long self, long inOutImage, float faceIntens);

    public native static void NoseWidth(long self, long inOutImage, float faceIntens);

    public native static void NoseTip(long self, long inOutImage, float faceIntens);

    public native static void EyebrowLift(long self, long inOutImage, float faceIntens);

    public native static void EyebrowShape(long self, long inOutImage, float faceIntens);

    public native static void EyebrowTilt(long self, long inOutImage, float faceIntens);

    public native static void EyebrowThick(long self, long inOutImage, float faceIntens);

    public native static void EyebrowRaise(long self, long inOutImage, float faceIntens);

    public native static void LipSize(long self, long inOutImage, float faceIntens);

    public native static void LipWidth(long self, long inOutImage, float faceIntens);

    public native static void LipHeight(long self, long inOutImage, float faceIntens);

    /**
     * DepthBlur and FaceRelight share a mask, a blurred mask and a touch position; only DepthBlur
     * adds an intensity.
     */
    public native static void DepthBlur(long self, long inOutImage, long mask, long maskBlured, int touchX, int touchY, float intensity);

    public native static void FaceRelight(long self, long inOutImage, long mask, long maskBlured, int touchX, int touchY);

    public native static void Inpaint(long self, long inImage, long tintMask, int lipTintTyoe);

    /**
     * The two template methods take only the handle and an image, with no intensity.
     */
    public native static void SmoothTemplate(long self, long inImage);

    public native static void SharpenTemplate(long self, long inImage);

}
