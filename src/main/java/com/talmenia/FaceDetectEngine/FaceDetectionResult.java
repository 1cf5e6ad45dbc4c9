/*
 * Holds one detected face (a rectangle, 68 landmark points, two pupil records and a ratio) and
 * converts arrays of faces to and from a flat little-endian byte layout through ByteConverter.
 * serialize writes the faces back to back in array order, and deserialize reads the same order
 * back into objects that already exist rather than creating new ones. faceRatio lives only on the
 * Java side: no method here writes, reads, resets or copies it. reset swaps in fresh nested
 * objects, while copyFrom overwrites the rectangle and pupils in place.
 */
package com.talmenia.FaceDetectEngine;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.Arrays;

public class FaceDetectionResult {
    /** Bytes of one face in the engines' layout (see deserialize). */
    public static final int SizeOfDetectionResult = 592;
    /**
     * Created eagerly with each result so that deserialize and copyFrom can write straight into
     * its fields without null checks.
     */
    public DetectionInfo m_FaceInfo = new FaceDetectionResult.DetectionInfo();

    public static class DetectionInfo {
        private float faceRatio = 0;
        public Rect rect;
        public PointF[] lands;
        public PupilParam[] pupils;

        /**
         * Preallocates all 68 points and both pupils; serialize, deserialize, reset and copyFrom
         * index these arrays with fixed bounds, so the arrays must keep these lengths.
         */
        DetectionInfo() {
            rect = new Rect(0, 0, 0, 0);
            lands = new PointF[68];
            for (int i = 0; i < 68; ++i)
                lands[i] = new PointF();

            pupils = new PupilParam[2];
            for (int i = 0; i < 2; ++i)
                pupils[i] = new PupilParam();
        }

        float getFaceRatio() {
            return faceRatio;
        }

        void setFaceRatio(float faceRatio) {
            this.faceRatio = faceRatio;
        }

        @Override
        public String toString() {
            return "DetectionInfo{" +
                    "mRect=" + rect +
                    ",\n lands=" + Arrays.toString(lands) +
                    ",\n pupil=" + Arrays.toString(pupils) +
                    ",\n faceRatio=" + faceRatio +
                    '}' + "\n";
        }
    }

    public static class PupilParam {
        public int centerX = 0;
        public int centerY = 0;
        public int radius = 0;
        public float distance = 0;

        @Override
        public String toString() {
            return "PUPIL_PARAM{" +
                    "x=" + centerX +
                    ", y=" + centerY +
                    ", r=" + radius +
                    ", dist=" + distance +
                    "}" + "\n";
        }
    }

    /**
     * 反序列化
     */
    static void deserialize(byte[] buf, FaceDetectionResult[] info) {
        // ptr is never reset between faces, so face t starts at byte t × 592 (face 1's rect.left
        // is read at 592). buf must hold info.length × 592 bytes, or ByteBuffer.wrap throws
        // IndexOutOfBoundsException, and every element of info must be non-null.
        int ptr = 0;
        for (int t = 0; t < info.length; ++t) {
            // face rect
            info[t].m_FaceInfo.rect.left = ByteConverter.readInt(buf, ptr);
            ptr += 4;
            info[t].m_FaceInfo.rect.top = ByteConverter.readInt(buf, ptr);
            ptr += 4;
            info[t].m_FaceInfo.rect.right = ByteConverter.readInt(buf, ptr);
            ptr += 4;
            info[t].m_FaceInfo.rect.bottom = ByteConverter.readInt(buf, ptr);
            ptr += 4;

            // face landmark
            for (int i = 0; i < 68; ++i) {
                // Each point is stored as x then y, so landmark i of a face starts 16 + 8 × i
                // bytes into that face.
                info[t].m_FaceInfo.lands[i].x = ByteConverter.readFloat(buf, ptr);
                ptr += 4;
                info[t].m_FaceInfo.lands[i].y = ByteConverter.readFloat(buf, ptr);
                ptr += 4;
            }

            // face pupil
            for (int i = 0; i < 2; ++i) {
                // Pupils start 560 bytes into each face, right after the landmarks: three ints,
                // then the float distance, 16 bytes per pupil.
                info[t].m_FaceInfo.pupils[i].centerX = ByteConverter.readInt(buf, ptr);
                ptr += 4;
                info[t].m_FaceInfo.pupils[i].centerY = ByteConverter.readInt(buf, ptr);
                ptr += 4;
                info[t].m_FaceInfo.pupils[i].radius = ByteConverter.readInt(buf, ptr);
                ptr += 4;
                info[t].m_FaceInfo.pupils[i].distance = ByteConverter.readFloat(buf, ptr);
                ptr += 4;
            }
        }
    }

    /**
     * 序列化
     */
    public static void serialize(FaceDetectionResult[] info, byte[] buf) {
        // Writes fields in exactly the order deserialize reads them, so a change to one method
        // must be made to both. buf needs info.length × 592 bytes, or System.arraycopy throws.
        int ptr = 0;
        for (FaceDetectionResult faceDetectionResult : info) {
            // face rect
            byte[] intBuf = new byte[4];
            ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.rect.left, intBuf, 0);
            System.arraycopy(intBuf, 0, buf, ptr, 4);
            ptr += 4;

            intBuf = new byte[4];
            ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.rect.top, intBuf, 0);
            System.arraycopy(intBuf, 0, buf, ptr, 4);
            ptr += 4;

            intBuf = new byte[4];
            ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.rect.right, intBuf, 0);
            System.arraycopy(intBuf, 0, buf, ptr, 4);
            ptr += 4;

            intBuf = new byte[4];
            ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.rect.bottom, intBuf, 0);
            System.arraycopy(intBuf, 0, buf, ptr, 4);
            ptr += 4;

            // face landmark
            for (int i = 0; i < 68; ++i) {
                byte[] floatBuf;
                floatBuf = ByteConverter.floatToBytes(faceDetectionResult.m_FaceInfo.lands[i].x);
                System.arraycopy(floatBuf, 0, buf, ptr, 4);
                ptr += 4;

                floatBuf = ByteConverter.floatToBytes(faceDetectionResult.m_FaceInfo.lands[i].y);
                System.arraycopy(floatBuf, 0, buf, ptr, 4);
                ptr += 4;
            }

            // face pupil
            for (int i = 0; i < 2; ++i) {
                byte[] intPupBuf;
                byte[] floatPupBuf;

                intPupBuf = new byte[4];
                ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.pupils[i].centerX, intPupBuf, 0);
                System.arraycopy(intPupBuf, 0, buf, ptr, 4);
                ptr += 4;

                intPupBuf = new byte[4];
                ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.pupils[i].centerY, intPupBuf, 0);
                System.arraycopy(intPupBuf, 0, buf, ptr, 4);
                ptr += 4;

                intPupBuf = new byte[4];
                ByteConverter.writeInt(faceDetectionResult.m_FaceInfo.pupils[i].radius, intPupBuf, 0);
                System.arraycopy(intPupBuf, 0, buf, ptr, 4);
                ptr += 4;

                floatPupBuf = ByteConverter.floatToBytes(faceDetectionResult.m_FaceInfo.pupils[i].distance);
                System.arraycopy(floatPupBuf, 0, buf, ptr, 4);
                ptr += 4;
            }
        }
    }

    public float getFaceRatio() {
        return m_FaceInfo.getFaceRatio();
    }

    public void reset() {
        // Assigns new Rect, PointF and PupilParam objects, so references taken from this result
        // earlier keep their old values; faceRatio is left as it is.
        m_FaceInfo.rect = new Rect(0, 0, 0, 0);
        for (int i = 0; i < 68; ++i)
            m_FaceInfo.lands[i] = new PointF(0, 0);

        for (int i = 0; i < 2; ++i)
            m_FaceInfo.pupils[i] = new PupilParam();
    }

    public void copyFrom(FaceDetectionResult other) {
        // The rectangle and pupils are written into the existing objects, but the landmarks become
        // new PointF objects, so afterwards the two results share no point objects; faceRatio is
        // not copied.
        m_FaceInfo.rect.set(other.m_FaceInfo.rect.left, other.m_FaceInfo.rect.top, other.m_FaceInfo.rect.right, other.m_FaceInfo.rect.bottom);
        for (int i = 0; i < 68; ++i) {
            m_FaceInfo.lands[i] = new PointF(other.m_FaceInfo.lands[i].x, other.m_FaceInfo.lands[i].y);
        }

        for (int i = 0; i < 2; ++i) {
            m_FaceInfo.pupils[i].centerX = other.m_FaceInfo.pupils[i].centerX;
            m_FaceInfo.pupils[i].centerY = other.m_FaceInfo.pupils[i].centerY;
            m_FaceInfo.pupils[i].radius = other.m_FaceInfo.pupils[i].radius;
            m_FaceInfo.pupils[i].distance = other.m_FaceInfo.pupils[i].distance;
        }
    }

    public void setFaceRatio(float ratio) {
        m_FaceInfo.setFaceRatio(ratio);
    }

    @Override
    public String toString() {
        return "FaceDetectionResult{" +
                "m_FaceInfo=" + m_FaceInfo +
                '}' + "\n\n";
    }
}
