// Stand-in for libvenus_detect, the face engine behind com.talmenia.FaceDetectEngine.FaceDetectEngine,
// on the cascades of faces.h. The model directory the Java side prepares is not read.
#include "faces.h"

extern "C" {

JNIEXPORT jlong JNICALL Java_com_talmenia_FaceDetectEngine_FaceDetectEngine_create(JNIEnv *, jclass, jstring) {
    return reinterpret_cast<jlong>(openDetector());
}

JNIEXPORT jint JNICALL Java_com_talmenia_FaceDetectEngine_FaceDetectEngine_detect(JNIEnv *env, jclass, jlong self, jlong image, jbyteArray out) {
    Detector *d = reinterpret_cast<Detector *>(self);
    cv::Mat &img = stub::mat(image);
    if (d == nullptr || img.empty()) return 0;
    cv::Mat gray = stub::grayOf(img);
    int slots = env->GetArrayLength(out) / stub::kRecord;
    std::vector<stub::Face> faces = detectFaces(*d, gray, slots);
    std::vector<char> buf(env->GetArrayLength(out), 0);
    for (size_t i = 0; i < faces.size(); i++) stub::writeFace(faces[i], buf.data() + i * stub::kRecord);
    env->SetByteArrayRegion(out, 0, (jsize) buf.size(), reinterpret_cast<jbyte *>(buf.data()));
    return (jint) faces.size();
}

JNIEXPORT void JNICALL Java_com_talmenia_FaceDetectEngine_FaceDetectEngine_destroy(JNIEnv *, jclass, jlong self) {
    delete reinterpret_cast<Detector *>(self);
}

}
