// Stand-in for libtalmenia_jni, the tool library behind com.talmenia.JniTools and
// com.talmenia.FilterEngine: brush warps, the teeth-whitening mask and mix, detail and smooth
// filters, the focus blur and the clone-stamp patch, as plain OpenCV operations; the faces and
// pupils of ru.selvitra.landmarks.FaceLandmarksNative and PupilDetectEngine come from faces.h.
#include "faces.h"
#include <string>

namespace {

struct Stamp {
    std::vector<uchar> source;
    int width = 0, height = 0;
};

// Soft round brush: 1 at the centre, 0 at the radius.
float brush(int x, int y, int cx, int cy, float radius) {
    float d = std::sqrt((float) ((x - cx) * (x - cx) + (y - cy) * (y - cy))) / std::max(1.f, radius);
    return d >= 1 ? 0 : 1 - d * d;
}

void paintMask(cv::Mat &mask, const cv::Mat &strength, float radius, int cx, int cy, bool erase) {
    if (mask.type() != CV_32F) return;
    for (int y = std::max(0, (int) (cy - radius)); y < std::min(mask.rows, (int) (cy + radius + 1)); y++)
        for (int x = std::max(0, (int) (cx - radius)); x < std::min(mask.cols, (int) (cx + radius + 1)); x++) {
            float b = brush(x, y, cx, cy, radius);
            float &m = mask.at<float>(y, x);
            if (erase) {
                m = std::min(m, 1 - b);
            } else {
                float s = strength.empty() ? 1.f : std::min(1.f, strength.at<uchar>(y, x) / 100.f);
                m = std::max(m, b * s);
            }
        }
}

}  // namespace

#define TOOL(name) JNIEXPORT void JNICALL Java_com_talmenia_JniTools_##name

extern "C" {

TOOL(reshapeTool)(JNIEnv *, jclass, jlong image, jint radius, jint dx, jint dy, jint cx, jint cy) {
    stub::localWarp(stub::mat(image), cv::Point2f(cx, cy), radius, 1, 1, cv::Point2f(dx, dy));
}

TOOL(eyeScaleTool)(JNIEnv *, jclass, jlong image, jint radius, jint cx, jint cy) {
    stub::localWarp(stub::mat(image), cv::Point2f(cx, cy), radius, 1.3f, 1.3f, cv::Point2f(0, 0));
}

TOOL(teethWhitenDrawToMask)(JNIEnv *, jclass, jlong mask, jlong strength, jfloat radius, jint x, jint y) {
    paintMask(stub::mat(mask), stub::mat(strength), radius, x, y, false);
}

TOOL(teethWhitenEraseToMask)(JNIEnv *, jclass, jlong mask, jlong, jfloat radius, jint x, jint y) {
    paintMask(stub::mat(mask), cv::Mat(), radius, x, y, true);
}

// out = source where the mask is 0, the whitened copy where it is 1
TOOL(teethWhitenMixing)(JNIEnv *, jclass, jlong source, jlong whitened, jlong mask, jlong out) {
    cv::Mat &o = stub::mat(out);
    stub::mat(source).copyTo(o);
    stub::mixInto(o, stub::mat(whitened), stub::mat(mask), 1);
}

// Keeps the result only where the mask is painted; elsewhere the source comes back.
TOOL(teethWhitenMergeMask)(JNIEnv *, jclass, jlong source, jlong mask, jlong result) {
    cv::Mat &r = stub::mat(result);
    if (r.size() != stub::mat(source).size()) return;
    cv::Mat inverse = 1 - stub::mat(mask);
    stub::mixInto(r, stub::mat(source), inverse, 1);
}

// Whitens the bright (teeth-like) parts of image: less yellow, a little lighter.
TOOL(teethWhitenMapImage)(JNIEnv *, jclass, jlong gray, jlong image) {
    cv::Mat &g = stub::mat(gray), &img = stub::mat(image);
    if (g.size() != img.size() || g.type() != CV_8U || img.channels() < 3) return;
    for (int y = 0; y < img.rows; y++)
        for (int x = 0; x < img.cols; x++) {
            float w = std::min(1.f, std::max(0.f, (g.at<uchar>(y, x) - 80) / 100.f));
            uchar *c = img.ptr<uchar>(y) + x * img.channels();
            float mean = (c[0] + c[1] + c[2]) / 3.f;
            for (int k = 0; k < 3; k++)
                c[k] = cv::saturate_cast<uchar>(c[k] + w * ((mean - c[k]) * 0.7f + 20));
        }
}

TOOL(detailsFilter)(JNIEnv *, jclass, jlong image) {
    cv::Mat &img = stub::mat(image), blur, out;
    cv::GaussianBlur(img, blur, cv::Size(0, 0), 2);
    cv::addWeighted(img, 1.8, blur, -0.8, 0, out);
    if (img.channels() == 4) cv::mixChannels(img, out, std::vector<int>{3, 3});
    out.copyTo(img);
}

TOOL(smoothFilterNew)(JNIEnv *, jclass, jlong image) {
    cv::Mat &img = stub::mat(image), rgb, out;
    if (img.channels() < 3) return;
    rgb = stub::rgbOf(img);
    cv::bilateralFilter(rgb, out, 9, 50, 9);
    if (img.channels() == 4) {
        cv::cvtColor(out, out, cv::COLOR_RGB2RGBA);
        cv::mixChannels(img, out, std::vector<int>{3, 3});
    }
    out.copyTo(img);
}

// Sharp inside the inner radius, fully blurred beyond the feather radius.
TOOL(blurFilter)(JNIEnv *, jclass, jlong source, jlong out, jlong blurred, jfloat cx, jfloat cy, jfloat inner, jfloat outer) {
    cv::Mat &src = stub::mat(source), &dst = stub::mat(out), b = stub::mat(blurred);
    if (b.size() != src.size() || b.type() != src.type()) cv::GaussianBlur(src, b, cv::Size(0, 0), 8);
    cv::Mat w(src.size(), CV_32F);
    for (int y = 0; y < w.rows; y++)
        for (int x = 0; x < w.cols; x++) {
            float d = std::sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy));
            w.at<float>(y, x) = (d - inner) / std::max(1.f, outer - inner);
        }
    src.copyTo(dst);
    stub::mixInto(dst, b, w, 1);
}

JNIEXPORT jlong JNICALL Java_com_talmenia_FilterEngine_create(JNIEnv *, jclass) {
    return reinterpret_cast<jlong>(new Stamp());
}

JNIEXPORT jint JNICALL Java_com_talmenia_FilterEngine_setSourceImage(JNIEnv *env, jclass, jlong engine, jbyteArray data, jint w, jint h) {
    Stamp *s = reinterpret_cast<Stamp *>(engine);
    if (s == nullptr || data == nullptr || env->GetArrayLength(data) < w * h * 3) return 0;
    s->source.resize(w * h * 3);
    env->GetByteArrayRegion(data, 0, w * h * 3, reinterpret_cast<jbyte *>(s->source.data()));
    s->width = w;
    s->height = h;
    return 1;
}

// Copies a soft round patch of the source image around (sx, sy) onto out around (tx, ty).
JNIEXPORT jint JNICALL Java_com_talmenia_FilterEngine_getPatchImage(JNIEnv *env, jclass, jlong engine, jbyteArray out,
                                                                  jint sx, jint sy, jint tx, jint ty, jint radius, jboolean) {
    Stamp *s = reinterpret_cast<Stamp *>(engine);
    if (s == nullptr || s->width == 0 || radius <= 0 || env->GetArrayLength(out) < (jsize) s->source.size()) return 0;
    jbyte *o = env->GetByteArrayElements(out, nullptr);
    for (int y = -radius; y <= radius; y++)
        for (int x = -radius; x <= radius; x++) {
            int fx = sx + x, fy = sy + y, px = tx + x, py = ty + y;
            if (fx < 0 || fy < 0 || px < 0 || py < 0 || fx >= s->width || px >= s->width || fy >= s->height || py >= s->height) continue;
            float a = brush(px, py, tx, ty, radius);
            for (int k = 0; k < 3; k++) {
                uchar &t = reinterpret_cast<uchar &>(o[(py * s->width + px) * 3 + k]);
                t = cv::saturate_cast<uchar>(t * (1 - a) + s->source[(fy * s->width + fx) * 3 + k] * a);
            }
        }
    env->ReleaseByteArrayElements(out, o, 0);
    return 1;
}

}

// ru.selvitra.matting.MattingNative: the foreground of the picture, found by GrabCut from a
// centred box, written to output as an 8-bit alpha matte.
namespace {
struct Matting {
    std::string model;
};
}

extern "C" {

JNIEXPORT jlong JNICALL Java_ru_selvitra_matting_MattingNative_create(JNIEnv *env, jclass, jstring model, jstring, jboolean, jboolean) {
    Matting *m = new Matting();
    if (model != nullptr) {
        const char *c = env->GetStringUTFChars(model, nullptr);
        m->model = c;
        env->ReleaseStringUTFChars(model, c);
    }
    return reinterpret_cast<jlong>(m);
}

JNIEXPORT jboolean JNICALL Java_ru_selvitra_matting_MattingNative_isGpuProcessing(JNIEnv *, jclass, jlong) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_ru_selvitra_matting_MattingNative_process(JNIEnv *, jclass, jlong handle, jlong input, jlong output) {
    cv::Mat &in = stub::mat(input);
    if (handle == 0 || in.empty() || in.channels() < 3) return JNI_FALSE;
    cv::Mat rgb = stub::rgbOf(in), labels, bg, fg;
    cv::Rect box(in.cols / 8, in.rows / 16, in.cols * 3 / 4, in.rows * 15 / 16);
    cv::grabCut(rgb, labels, box, bg, fg, 3, cv::GC_INIT_WITH_RECT);
    cv::Mat alpha = (labels == cv::GC_FGD) | (labels == cv::GC_PR_FGD);
    alpha.copyTo(stub::mat(output));
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_ru_selvitra_matting_MattingNative_release(JNIEnv *, jclass, jlong handle) {
    delete reinterpret_cast<Matting *>(handle);
}

// com.talmenia.NativeMedium: a name for the medium object with that number.
JNIEXPORT jstring JNICALL Java_com_talmenia_NativeMedium_getMediumName(JNIEnv *env, jclass, jint id) {
    return env->NewStringUTF(("medium-" + std::to_string(id)).c_str());
}

// com.talmenia.eyebag.EyeBagRemoverNative: marks the pixels of input (ARGB ints) that are darker
// than their surroundings, the shadows an eye-bag removal evens out, in the 8-bit Mat at output.
JNIEXPORT void JNICALL Java_com_talmenia_eyebag_EyeBagRemoverNative_createMask(JNIEnv *env, jclass, jintArray input, jint w, jint h, jlong output) {
    if (input == nullptr || w <= 0 || h <= 0 || output == 0 || env->GetArrayLength(input) < w * h) return;
    cv::Mat argb(h, w, CV_32S), gray(h, w, CV_8U), blur, mask;
    env->GetIntArrayRegion(input, 0, w * h, reinterpret_cast<jint *>(argb.data));
    for (int i = 0; i < w * h; i++) {
        int c = argb.at<int>(i);
        gray.at<uchar>(i) = (uchar) ((((c >> 16) & 255) * 3 + ((c >> 8) & 255) * 6 + (c & 255)) / 10);
    }
    cv::GaussianBlur(gray, blur, cv::Size(0, 0), std::max(2, w / 20));
    cv::subtract(blur, gray, mask);
    cv::threshold(mask, mask, 8, 255, cv::THRESH_BINARY);
    mask.copyTo(stub::mat(output));
}

}

// JniTools.GetTeethMask / GetSmoothMask: read the Bitmap through its Java getters and mark, in
// mask, the teeth-like pixels (bright, little colour) or the skin pixels; delta widens the ranges.
static void bitmapMask(JNIEnv *env, jobject bitmap, jintArray mask, jint delta, bool teeth) {
    jclass type = env->GetObjectClass(bitmap);
    int w = env->CallIntMethod(bitmap, env->GetMethodID(type, "getWidth", "()I"));
    int h = env->CallIntMethod(bitmap, env->GetMethodID(type, "getHeight", "()I"));
    if (w <= 0 || h <= 0 || mask == nullptr || env->GetArrayLength(mask) < w * h) return;
    jintArray pixels = env->NewIntArray(w * h);
    env->CallVoidMethod(bitmap, env->GetMethodID(type, "getPixels", "([IIIIIII)V"), pixels, 0, w, 0, 0, w, h);
    std::vector<jint> px(w * h), out(w * h);
    env->GetIntArrayRegion(pixels, 0, w * h, px.data());
    for (int i = 0; i < w * h; i++) {
        int r = (px[i] >> 16) & 255, g = (px[i] >> 8) & 255, b = px[i] & 255;
        int hi = std::max(r, std::max(g, b)), lo = std::min(r, std::min(g, b));
        bool on;
        if (teeth) {
            on = hi > 150 - delta && hi - lo < 60 + delta;
        } else {
            int cr = (int) (0.5 * r - 0.4187 * g - 0.0813 * b + 128), cb = (int) (-0.1687 * r - 0.3313 * g + 0.5 * b + 128);
            on = cr >= 133 - delta && cr <= 173 + delta && cb >= 77 - delta && cb <= 127 + delta;
        }
        out[i] = on ? 255 : 0;
    }
    env->SetIntArrayRegion(mask, 0, w * h, out.data());
    env->DeleteLocalRef(pixels);
}

extern "C" {

TOOL(GetTeethMask)(JNIEnv *env, jclass, jobject bitmap, jintArray mask, jint delta) { bitmapMask(env, bitmap, mask, delta, true); }

TOOL(GetSmoothMask)(JNIEnv *env, jclass, jobject bitmap, jintArray mask, jint delta) { bitmapMask(env, bitmap, mask, delta, false); }

}

extern "C" {

// bboxes get x, y, width, height and landmarks 68 x, y pairs for each face found, largest first
JNIEXPORT jlong JNICALL Java_ru_selvitra_landmarks_FaceLandmarksNative_create(JNIEnv *, jclass, jstring, jstring, jstring, jboolean, jboolean, jboolean) {
    return reinterpret_cast<jlong>(openDetector());
}

JNIEXPORT jint JNICALL Java_ru_selvitra_landmarks_FaceLandmarksNative_detectAndLandmark(JNIEnv *env, jclass, jlong handle, jlong image,
                                                                                        jint count, jintArray bboxes, jintArray landmarks) {
    cv::Mat &img = stub::mat(image);
    if (img.empty()) return 0;
    cv::Mat gray = stub::grayOf(img);
    std::vector<stub::Face> faces = detectFaces(*reinterpret_cast<Detector *>(handle), gray, count);
    for (size_t i = 0; i < faces.size(); i++) {
        cv::Rect &r = faces[i].rect;
        jint box[4] = {r.x, r.y, r.width, r.height}, points[136];
        for (int p = 0; p < 68; p++) {
            points[p * 2] = cvRound(faces[i].lands[p].x);
            points[p * 2 + 1] = cvRound(faces[i].lands[p].y);
        }
        env->SetIntArrayRegion(bboxes, (jsize) i * 4, 4, box);
        env->SetIntArrayRegion(landmarks, (jsize) i * 136, 136, points);
    }
    return (jint) faces.size();
}

JNIEXPORT jboolean JNICALL Java_ru_selvitra_landmarks_FaceLandmarksNative_isDetectionGpu(JNIEnv *, jclass, jlong) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_ru_selvitra_landmarks_FaceLandmarksNative_isLandmarksGpu(JNIEnv *, jclass, jlong) {
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_ru_selvitra_landmarks_FaceLandmarksNative_release(JNIEnv *, jclass, jlong handle) {
    delete reinterpret_cast<Detector *>(handle);
}

// points: the six contour points of each eye as x, y pairs; results: x, y, radius of each pupil,
// the centre of its contour and a fifth of the eye's width
JNIEXPORT void JNICALL Java_com_talmenia_FaceDetectEngine_PupilDetectEngine_process(JNIEnv *env, jclass, jlong, jintArray points, jintArray results) {
    jint p[24], out[6];
    env->GetIntArrayRegion(points, 0, 24, p);
    for (int e = 0; e < 2; e++) {
        const jint *eye = p + e * 12;
        int x = 0, y = 0;
        for (int i = 0; i < 6; i++) {
            x += eye[i * 2];
            y += eye[i * 2 + 1];
        }
        out[e * 3] = x / 6;
        out[e * 3 + 1] = y / 6;
        out[e * 3 + 2] = std::max(1, cvRound(std::hypot(eye[6] - eye[0], eye[7] - eye[1]) / 5));
    }
    env->SetIntArrayRegion(results, 0, 6, out);
}

}
