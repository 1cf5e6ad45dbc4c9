// Stand-in for libinpainting, behind com.talmenia.inpainting.InpaintingEngine: receive hands back
// the bytes of the string it is given (UTF-8).
#include <jni.h>
#include <cstring>

extern "C" JNIEXPORT jbyteArray JNICALL Java_com_talmenia_inpainting_InpaintingEngine_receive(JNIEnv *env, jclass, jstring text) {
    if (text == nullptr) return nullptr;
    const char *chars = env->GetStringUTFChars(text, nullptr);
    jsize length = (jsize) std::strlen(chars);
    jbyteArray bytes = env->NewByteArray(length);
    env->SetByteArrayRegion(bytes, 0, length, reinterpret_cast<const jbyte *>(chars));
    env->ReleaseStringUTFChars(text, chars);
    return bytes;
}
