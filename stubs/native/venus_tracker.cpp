// Stand-in for libvenus_tracker, behind com.talmenia.FaceTrackerEngine.FaceTrackerEngine: each
// frame (its first W*H bytes are the luminance, as in NV21 camera frames) is searched with the
// cascades of faces.h, and the largest face's 68 landmarks go into points as x, y pairs.
#include "faces.h"
#include <mutex>

extern "C" {

JNIEXPORT void JNICALL Java_com_talmenia_FaceTrackerEngine_FaceTrackerEngine_destroy(JNIEnv *, jclass, jlong) {
}

JNIEXPORT jint JNICALL Java_com_talmenia_FaceTrackerEngine_FaceTrackerEngine_track(JNIEnv *env, jclass, jlong, jbyteArray frame,
                                                                                   jint w, jint h, jfloatArray points) {
    static std::mutex lock;
    static Detector *detector = openDetector();
    if (detector == nullptr || frame == nullptr || w <= 0 || h <= 0 || env->GetArrayLength(frame) < w * h) return 0;
    cv::Mat gray(h, w, CV_8U);
    env->GetByteArrayRegion(frame, 0, w * h, reinterpret_cast<jbyte *>(gray.data));
    std::lock_guard<std::mutex> guard(lock);
    std::vector<stub::Face> faces = detectFaces(*detector, gray, 1);
    if (faces.empty()) return 0;
    if (points != nullptr) {
        int n = std::min(136, (int) env->GetArrayLength(points));
        env->SetFloatArrayRegion(points, 0, n, reinterpret_cast<const jfloat *>(faces[0].lands));
    }
    return 1;
}

}
