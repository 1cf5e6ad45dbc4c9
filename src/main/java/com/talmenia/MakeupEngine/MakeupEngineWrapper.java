/*
 * Bridges Java callers to a native makeup engine that sits behind a long handle. createEngine gets
 * the handle from MakeupEngine.create, and every later method passes it to the matching
 * MakeupEngine static call along with the caller's arguments. Methods that take eye regions or
 * face points first pack them into byte buffers. The buffer layout depends on whether the device
 * lists a 64-bit ABI. Methods that take face detection results serialize them at 592 bytes per
 * face. The handle is the only state kept between calls.
 */
package com.talmenia.MakeupEngine;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;

public class MakeupEngineWrapper {
    /**
     * Holds 0 from construction until createEngine stores the value returned by
     * MakeupEngine.create. It is then the first argument of every native call, destroyEngine
     * included.
     */
    private long engineHandle;

    public MakeupEngineWrapper() {
        engineHandle = 0;
    }

    /**
     * Until this runs, every native call made through this class receives a handle of 0.
     */
    public void createEngine() {
        Log.e("makeupengine-Java", "createEngine");
        engineHandle = MakeupEngine.create();
    }

    public void destroyEngine() {
        MakeupEngine.destroy(engineHandle);
    }

    // Writes the three points as consecutive 4-byte values (x, y) into the buffer.
    private static void packFacePoints(PointSet pointSet, byte[] buffer, Boolean is32Bit) {
        // Each value goes into a fresh 4-byte scratch array and is then copied to its fixed
        // offset. pointOne lands at 0 and 4, pointTwo at 8 and 12, and pointThree at 16 and 20,
        // for 24 bytes in all. Anything past byte 23 of the buffer is left untouched.
        byte[] bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointOne.x, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 0, 4);
        bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointOne.y, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 4, 4);
        bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointTwo.x, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 8, 4);
        bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointTwo.y, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 12, 4);
        bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointThree.x, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 16, 4);
        bytes = new byte[4];
        com.talmenia.FaceDetectEngine.ByteConverter.writeInt(pointSet.pointThree.y, bytes, 0);
        System.arraycopy(bytes, 0, buffer, 20, 4);
        is32Bit.booleanValue();
    }

    // Lays out both eye regions in the native struct layout; 64-bit builds use wider padding.
    private static void packEyeRegions(EyeRegion[] eyeRegions, byte[] buffer, Boolean is32Bit) {
        // i is the running write offset into buffer. It carries from the first region into the
        // second, so the second region's position depends on the padding used for the first.
        int i = 0;
        // Only eyeRegions[0] and eyeRegions[1] are read, so the array needs at least two elements.
        // Worked layout for 32-bit: region 0 fills bytes 4 to 47 and region 1 fills bytes 52 to
        // 95, which ends at 96. For 64-bit: region 0 fills bytes 8 to 51, padding runs to 56,
        // region 1 fills bytes 64 to 107, and padding runs to 112.
        for (int i2 = 0; i2 < 2; i2++) {
            // Before each region the offset skips a gap of 4 bytes on 32-bit or 8 on 64-bit. This
            // method never writes that gap, so it keeps whatever the buffer held, which is zero
            // for a freshly allocated array.
            i += is32Bit.booleanValue() ? 4 : 8;
            byte[] bytes = new byte[4];
            // Eleven 4-byte ints follow in this order, 44 bytes in total: width, height, then the
            // x and y of topLeft, topRight, bottomRight and bottomLeft, then index.
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].width, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i, 4);
            int i3 = i + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].height, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i3, 4);
            int i4 = i3 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].topLeft.x, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i4, 4);
            i3 = i4 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].topLeft.y, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i3, 4);
            i4 = i3 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].topRight.x, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i4, 4);
            i3 = i4 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].topRight.y, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i3, 4);
            i4 = i3 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].bottomRight.x, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i4, 4);
            i3 = i4 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].bottomRight.y, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i3, 4);
            i4 = i3 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].bottomLeft.x, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i4, 4);
            i3 = i4 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].bottomLeft.y, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i3, 4);
            i4 = i3 + 4;
            bytes = new byte[4];
            com.talmenia.FaceDetectEngine.ByteConverter.writeInt(eyeRegions[i2].index, bytes, 0);
            System.arraycopy(bytes, 0, buffer, i4, 4);
            i3 = i4 + 4;
            // Only the 64-bit layout adds 4 bytes of trailing padding after index.
            if (!is32Bit.booleanValue()) {
                i3 += 4;
            }
            i = i3 ;
        }
    }

    public void initialize(long j, FaceDetectionResult[] faces, int i, int i2, boolean z) {
        // i is the face count, and the buffer holds 592 bytes per face. Two faces, for example,
        // give 1184 bytes, which serialize fills from faces. A count of 0 gives an empty buffer.
        byte[] faceData = new byte[(i * 592)];
        FaceDetectionResult.serialize(faces, faceData);
        MakeupEngine.Initialize(engineHandle, j, faceData, i, i2, z);
    }

    /**
     * This method and each setter through lightenEyes pass the handle, j and f on unchanged. No
     * range checks or conversions happen on the Java side.
     */
    public void setEyeWidth(long j, float f) {
        MakeupEngine.EyeWidth(engineHandle, j, f);
    }

    public void setEyebrowLift(long j, float f) {
        MakeupEngine.EyebrowLift(engineHandle, j, f);
    }

    public void setEyebrowRaise(long j, float f) {
        MakeupEngine.EyebrowRaise(engineHandle, j, f);
    }

    public void setEyebrowShape(long j, float f) {
        MakeupEngine.EyebrowShape(engineHandle, j, f);
    }

    public void setEyebrowThick(long j, float f) {
        MakeupEngine.EyebrowThick(engineHandle, j, f);
    }

    public void setEyebrowTilt(long j, float f) {
        MakeupEngine.EyebrowTilt(engineHandle, j, f);
    }

    public void setEyeDistance(long j, float f) {
        MakeupEngine.EyeDistance(engineHandle, j, f);
    }

    public void setEyeHeight(long j, float f) {
        MakeupEngine.EyeHeight(engineHandle, j, f);
    }

    public void setEyeSize(long j, float f) {
        MakeupEngine.EyeSize(engineHandle, j, f);
    }

    public void setEyeTilt(long j, float f) {
        MakeupEngine.EyeTilt(engineHandle, j, f);
    }

    public void lightenEyes(long j, float f) {
        MakeupEngine.EyeLighten(engineHandle, j, f);
    }

    public void applyDoubleEyelid(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f) {
        // is32Bit is true only when no supported ABI name contains "64". Any listed 64-bit ABI
        // such as "arm64-v8a" or "x86_64" makes it false and selects the wider layout.
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        // 96 and 112 are exactly the byte counts packEyeRegions writes for two regions under each
        // layout. Changing that layout means changing these sizes in every method that packs eye
        // regions.
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        // The alphaAddr of each region travels as its own argument, separate from the packed
        // geometry.
        MakeupEngine.EyeDoubleLid(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f);
    }

    /**
     * Builds the same packed region buffer as applyDoubleEyelid, then adds a serialized face
     * buffer.
     */
    public void applyDoubleEyelidWithFaces(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f, FaceDetectionResult[] faces, int faceCount) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        // faceCount sets the buffer size at 592 bytes per face and is also passed on as the count.
        byte[] faceData = new byte[(592 * faceCount)];
        FaceDetectionResult.serialize(faces, faceData);
        MakeupEngine.EyeDoubleLidWithFaceData(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f, faceData,
                faceCount);
    }

    /**
     * Same packing and size choice as applyDoubleEyelid, followed by the EyeLash native call.
     */
    public void applyEyelash(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeLash(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f);
    }

    public void applyEyelashWithFaces(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f, FaceDetectionResult[] faces, int faceCount) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        // The face buffer and the region buffer are separate arrays, so serializing before or
        // after packing gives the same bytes.
        byte[] faceData = new byte[(592 * faceCount)];
        FaceDetectionResult.serialize(faces, faceData);
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeLashWithFaceData(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f,
                faceData, 1);
    }

    public void applyEyeliner(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeLiner(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f);
    }

    /**
     * Follows the same steps as applyEyelashWithFaces, passing faceCount as the last argument of
     * the native call.
     */
    public void applyEyelinerWithFaces(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f, FaceDetectionResult[] faces, int faceCount) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        byte[] faceData = new byte[(592 * faceCount)];
        FaceDetectionResult.serialize(faces, faceData);
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeLinerWithFaceData(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f,
                faceData, faceCount);
    }

    /**
     * Packs the regions like the other eye methods and passes both alphaAddr values alongside the
     * buffer.
     */
    public void applyEyeshadow(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeShadow(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f);
    }

    public void applyEyeshadowWithFaces(long j, EyeRegion[] eyeRegions, int i, byte[] data, float f, FaceDetectionResult[] faces, int faceCount) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        byte[] packedRegions = is32Bit ? new byte[96] : new byte[112];
        byte[] faceData = new byte[(592 * faceCount)];
        FaceDetectionResult.serialize(faces, faceData);
        packEyeRegions(eyeRegions, packedRegions, Boolean.valueOf(is32Bit));
        MakeupEngine.EyeShadowWithFaceData(engineHandle, j, eyeRegions[0].alphaAddr, eyeRegions[1].alphaAddr, packedRegions, i, data, f,
                faceData, faceCount);
    }

    /**
     * No packing happens here. The three handles, data and both floats go straight to the native
     * call.
     */
    public void changeEyeColor(long j, long j2, long j3, byte[] data, float f, float f2) {
        MakeupEngine.EyeColor(engineHandle, j, j2, j3, data, f, f2);
    }

    public void changeEyeColorWithFaces(long j, long j2, long j3, byte[] data, float f, float f2, FaceDetectionResult[] faces, int i) {
        // The buffer size comes from i at 592 bytes per face, as in initialize.
        byte[] faceData = new byte[(592 * i)];
        FaceDetectionResult.serialize(faces, faceData);
        MakeupEngine.EyeColorWithFaceData(engineHandle, j, j2, j3, data, f, f2, faceData, 1);
    }

    /**
     * Takes only j. It passes no face data or byte array of its own.
     */
    public void setManualSkinArea(long j) {
        MakeupEngine.SetManualSkinArea(engineHandle, j);
    }

    public void changeSkin(long j, byte[] data, float f, float f2) {
        MakeupEngine.ChangeSkin(engineHandle, j, data, f, f2);
    }

    /**
     * Forwards the same kinds of arguments as changeSkin, but to the ChangeSkinManual native call.
     */
    public void changeSkinManual(long j, byte[] data, float f, float f2) {
        MakeupEngine.ChangeSkinManual(engineHandle, j, data, f, f2);
    }

    public void autoWhitenTeeth(long j, float f) {
        MakeupEngine.AutoTeethWhiten(engineHandle, j, f);
    }

    public void brightenTeeth(long j, long j2) {
        MakeupEngine.TeethBright(engineHandle, j, j2);
    }

    public void changeLip(long j, byte[] data, float f, float f2, boolean z) {
        MakeupEngine.ChangeLip(engineHandle, j, data, f, f2, z);
    }
    public void changeLipWithFaces(long j, byte[] data, float f, float f2, boolean z, FaceDetectionResult[] faces, int i) {
        // Serializes faces into a buffer sized from i at 592 bytes per face before the native
        // call.
        byte[] faceData = new byte[(592 * i)];
        FaceDetectionResult.serialize(faces, faceData);
        MakeupEngine.ChangeLipWithFaceData(engineHandle, j, data, f, f2, z, faceData, 1);
    }
    /**
     * This method and each one through removeEyeBags forward the handle, j and f unchanged.
     */
    public void smoothFace(long j, float f) {
        MakeupEngine.FaceSmooth(engineHandle, j, f);
    }

    public void sharpenFace(long j, float f) {
        MakeupEngine.FaceSharpen(engineHandle, j, f);
    }

    public void setLipHeight(long j, float f) {
        MakeupEngine.LipHeight(engineHandle, j, f);
    }

    public void setLipSize(long j, float f) {
        MakeupEngine.LipSize(engineHandle, j, f);
    }

    public void setLipWidth(long j, float f) {
        MakeupEngine.LipWidth(engineHandle, j, f);
    }

    public void setNoseLift(long j, float f) {
        MakeupEngine.NoseLift(engineHandle, j, f);
    }

    public void setNoseNarrow(long j, float f) {
        MakeupEngine.NoseNarrow(engineHandle, j, f);
    }

    public void setNoseSize(long j, float f) {
        MakeupEngine.NoseSize(engineHandle, j, f);
    }

    public void setNoseTip(long j, float f) {
        MakeupEngine.NoseTip(engineHandle, j, f);
    }

    public void setNoseWidth(long j, float f) {
        MakeupEngine.NoseWidth(engineHandle, j, f);
    }

    public void removeEyeBags(long j, float f) {
        MakeupEngine.RemoveEyeBag(engineHandle, j, f);
    }

    public void removeEyebrows(long j, long j2, long j3, PointSet pointSet, byte[] data, float f, float f2) {
        boolean is32Bit = !TextUtils.join(", ", Build.SUPPORTED_ABIS).contains("64");
        // On 32-bit the buffer is 24 bytes. On 64-bit it is 28 bytes, and packFacePoints fills
        // only the first 24 in either case, so the last 4 bytes stay zero.
        byte[] packedPoints = is32Bit ? new byte[24] : new byte[28];
        packFacePoints(pointSet, packedPoints, Boolean.valueOf(is32Bit));
        MakeupEngine.RemoveEyebrow(engineHandle, j, j2, j3, packedPoints, data, f, f2);
    }

    /**
     * This and smoothTemplate take only j and add nothing on the Java side.
     */
    public void sharpenTemplate(long j) {
        MakeupEngine.SharpenTemplate(engineHandle, j);
    }

    /**
     * Both floats are passed in the order given.
     */
    public void slimFace(long j, float f, float f2) {
        MakeupEngine.SlimFace(engineHandle, j, f, f2);
    }

    public void smoothTemplate(long j) {
        MakeupEngine.SmoothTemplate(engineHandle, j);
    }

    /**
     * The int i is passed last, after both long arguments.
     */
    public void inpaint(long j, long j2, int i) {
        MakeupEngine.Inpaint(engineHandle, j, j2, i);
    }

    public void autoEyeScale(long j, float f) {
        MakeupEngine.AutoEyeScale(engineHandle, j, f);
    }

    public void computeAutoSkinArea(long j, long j2, float f) {
        MakeupEngine.GetAutoSkinArea(engineHandle, j, j2, f);
    }

    /**
     * Three long values and two ints go straight through, with no buffers built in Java.
     */
    public void relightFace(long j, long j2, long j3, int i, int i2) {
        MakeupEngine.FaceRelight(engineHandle, j, j2, j3, i, i2);
    }

    /**
     * Forwards the same leading arguments as relightFace, plus a float.
     */
    public void applyDepthBlur(long j, long j2, long j3, int i, int i2, float f) {
        MakeupEngine.DepthBlur(engineHandle, j, j2, j3, i, i2, f);
    }

    /**
     * The flags array is handed over as it is, with no length check in Java.
     */
    public void applyMagic(long j, boolean[] flags, float f) {
        MakeupEngine.Magic(engineHandle, j, flags, f);
    }
}
