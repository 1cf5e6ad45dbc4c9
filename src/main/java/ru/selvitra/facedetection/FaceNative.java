/*
 * Reads two long values from the session and passes them to native getFaces.
 */
package ru.selvitra.facedetection;

public class FaceNative {
    static Face[] detectFaces(com.taobao.android.mnn.c_2.c_3 session) {
        return getFaces(session.b(), session.c());
    }

    private static native Face[] getFaces(long nativeSession, long nativeTensor);
}
