// Stand-in for libvenus_makeup, the beauty engine behind com.talmenia.MakeupEngine.MakeupEngine.
// Each entry point does a plain OpenCV version of its job on the faces handed to Initialize (or
// in the call): smoothing and sharpening inside the face, colour over the lips, eyes and skin,
// circular warps for the reshape sliders, inpainting, blur and relight by the given masks.
// Colour arguments are palette indices (stub.h); strengths are clamped to [0, 1] where mixed.
#include "stub.h"
#include <opencv2/photo.hpp>

using stub::Face;

namespace {

struct Engine {
    std::vector<Face> faces;
    cv::Mat manualSkin;
};

Engine *engine(jlong self) { return reinterpret_cast<Engine *>(self); }

std::vector<Face> facesOf(JNIEnv *env, jlong self, jbyteArray faceData, int count) {
    if (faceData != nullptr) {
        std::vector<Face> f = stub::readFaces(env, faceData, count);
        if (!f.empty()) return f;
    }
    return self ? engine(self)->faces : std::vector<Face>();
}

float clamp01(float v) { return std::min(1.f, std::max(0.f, v)); }

cv::Mat faceWeight(const Face &f, cv::Size size) {
    std::vector<cv::Point> jaw = stub::points(f, 0, 16);
    // close the outline over the forehead
    jaw.emplace_back(f.rect.x + f.rect.width, f.rect.y);
    jaw.emplace_back(f.rect.x, f.rect.y);
    return stub::polygonWeight(size, jaw, std::max(3, f.rect.width / 12));
}

cv::Mat smoothed(const cv::Mat &img) {
    cv::Mat rgb, out;
    if (img.channels() == 4) cv::cvtColor(img, rgb, cv::COLOR_RGBA2RGB); else rgb = img;
    cv::bilateralFilter(rgb, out, 9, 60, 9);
    if (img.channels() == 4) cv::cvtColor(out, out, cv::COLOR_RGB2RGBA);
    return out;
}

cv::Mat sharpened(const cv::Mat &img) {
    cv::Mat blur, out;
    cv::GaussianBlur(img, blur, cv::Size(0, 0), 3);
    cv::addWeighted(img, 1.6, blur, -0.6, 0, out);
    if (img.channels() == 4) {  // keep alpha
        std::vector<cv::Mat> a, b;
        cv::split(img, a);
        cv::split(out, b);
        b[3] = a[3];
        cv::merge(b, out);
    }
    return out;
}

cv::Mat brightened(const cv::Mat &img, double gain, double desaturate) {
    cv::Mat out = img.clone();
    for (int y = 0; y < out.rows; y++)
        for (int x = 0; x < out.cols; x++) {
            uchar *c = out.ptr<uchar>(y) + x * out.channels();
            double g = (c[0] + c[1] + c[2]) / 3.0;
            for (int k = 0; k < 3; k++) c[k] = cv::saturate_cast<uchar>((c[k] + (g - c[k]) * desaturate) * gain);
        }
    return out;
}

void smoothFaces(cv::Mat &img, const std::vector<Face> &faces, float amount) {
    if (faces.empty()) return;
    cv::Mat s = smoothed(img);
    for (const Face &f : faces) stub::mixInto(img, s, faceWeight(f, img.size()), clamp01(amount));
}

void whitenTeeth(cv::Mat &img, const std::vector<Face> &faces, float amount) {
    cv::Mat w = brightened(img, 1.15, 0.6);
    for (const Face &f : faces) stub::mixInto(img, w, stub::polygonWeight(img.size(), stub::points(f, 60, 67), 3), clamp01(amount));
}

void lightenEyes(cv::Mat &img, const std::vector<Face> &faces, float amount) {
    cv::Mat w = brightened(img, 1.2, 0);
    for (const Face &f : faces) {
        stub::mixInto(img, w, stub::polygonWeight(img.size(), stub::points(f, 36, 41), 5), clamp01(amount));
        stub::mixInto(img, w, stub::polygonWeight(img.size(), stub::points(f, 42, 47), 5), clamp01(amount));
    }
}

cv::Mat skinArea(const cv::Mat &img, const std::vector<Face> &faces) {
    cv::Mat rgb, ycrcb, skin;
    if (img.channels() == 4) cv::cvtColor(img, rgb, cv::COLOR_RGBA2RGB); else rgb = img;
    cv::cvtColor(rgb, ycrcb, cv::COLOR_RGB2YCrCb);
    cv::inRange(ycrcb, cv::Scalar(0, 133, 77), cv::Scalar(255, 173, 127), skin);
    cv::Mat inFaces = cv::Mat::zeros(img.size(), CV_8U);
    for (const Face &f : faces) {
        cv::Mat w;
        faceWeight(f, img.size()).convertTo(w, CV_8U, 255);
        cv::max(inFaces, w, inFaces);
    }
    cv::min(skin, inFaces, skin);
    return skin;
}

void tintSkin(cv::Mat &img, const cv::Mat &area8u, int colorIndex, float tint, float smooth) {
    cv::Mat w;
    area8u.convertTo(w, CV_32F, 1 / 255.0);
    cv::GaussianBlur(w, w, cv::Size(9, 9), 0);
    stub::mixInto(img, smoothed(img), w, clamp01(smooth));
    stub::blendColor(img, w, stub::paletteColor(colorIndex) * 0.5 + cv::Scalar(110, 90, 80), clamp01(tint) * 0.4f);
}

void colorLips(JNIEnv *env, jlong self, jlong image, jbyteArray color, jfloat rate, jbyteArray faceData, int count) {
    cv::Mat &img = stub::mat(image);
    for (const Face &f : facesOf(env, self, faceData, count)) {
        cv::Mat w = stub::polygonWeight(img.size(), stub::points(f, 48, 59), 3);
        w -= stub::polygonWeight(img.size(), stub::points(f, 60, 67), 3);
        stub::blendColor(img, w, stub::paletteColor(stub::intOf(env, color)), clamp01(rate) * 0.6f);
    }
}

// Eye makeup: each eye's pattern alpha is laid onto that eye of every face, its packed region's
// quad (where the eye lies in the pattern image) going onto the box of the eye's landmarks, and
// painted in the chosen colour. Regions are 48 bytes (32-bit layout) or 56 bytes (64-bit layout).
void eyeMakeup(JNIEnv *env, jlong self, jlong image, jlong mask0, jlong mask1, jbyteArray color, jbyteArray regions, jfloat amount,
               jbyteArray faceData, int count) {
    cv::Mat &img = stub::mat(image);
    int len = env->GetArrayLength(regions);
    int lead = len >= 112 ? 8 : 4, step = len >= 112 ? 56 : 48;
    std::vector<jint> r(len / 4 + 1, 0);
    env->GetByteArrayRegion(regions, 0, len, reinterpret_cast<jbyte *>(r.data()));
    jlong masks[2] = {mask0, mask1};
    std::vector<Face> faces = facesOf(env, self, faceData, count);
    cv::Scalar paint = stub::paletteColor(stub::intOf(env, color));
    for (int e = 0; e < 2; e++) {
        const jint *v = r.data() + (e * step + lead) / 4;  // width, height, tl, tr, br, bl, index
        std::vector<cv::Point2f> quad = {{(float) v[2], (float) v[3]}, {(float) v[4], (float) v[5]},
                                         {(float) v[6], (float) v[7]}, {(float) v[8], (float) v[9]}};
        if (masks[e] == 0 || stub::mat(masks[e]).empty() || cv::contourArea(quad) < 4) continue;
        const cv::Mat &m = stub::mat(masks[e]);
        cv::Mat alpha;
        if (m.channels() == 1) m.convertTo(alpha, CV_32F, 1 / 255.0);
        else { cv::extractChannel(m, alpha, m.channels() - 1); alpha.convertTo(alpha, CV_32F, 1 / 255.0); }
        for (const Face &f : faces) {
            cv::Rect eye = cv::boundingRect(stub::points(f, 36 + e * 6, 41 + e * 6));
            std::vector<cv::Point2f> box = {{(float) eye.x, (float) eye.y}, {(float) eye.br().x, (float) eye.y},
                                            {(float) eye.br().x, (float) eye.br().y}, {(float) eye.x, (float) eye.br().y}};
            cv::Mat w;
            cv::warpPerspective(alpha, w, cv::getPerspectiveTransform(quad, box), img.size());
            stub::blendColor(img, w, paint, clamp01(amount));
        }
    }
}

// Reshape sliders: a circular warp around a feature; s is the slider value, about -1 to 1.
enum Part { EYES, NOSE, BROWS, LIPS };

void reshape(jlong self, jlong image, Part part, float s, float sx, float sy, float shiftX, float shiftY, bool mirror) {
    cv::Mat &img = stub::mat(image);
    if (!self) return;
    for (const Face &f : engine(self)->faces) {
        float unit = f.rect.width;
        std::vector<std::pair<cv::Point2f, float>> spots;  // centre, side (-1 left, 1 right)
        switch (part) {
            case EYES: spots = {{stub::center(f, 36, 41), -1.f}, {stub::center(f, 42, 47), 1.f}}; break;
            case BROWS: spots = {{stub::center(f, 17, 21), -1.f}, {stub::center(f, 22, 26), 1.f}}; break;
            case NOSE: spots = {{stub::center(f, 30, 35), 0.f}}; break;
            case LIPS: spots = {{stub::center(f, 48, 59), 0.f}}; break;
        }
        float radius = unit * (part == LIPS ? 0.28f : part == NOSE ? 0.2f : 0.16f);
        for (auto &spot : spots) {
            float side = mirror ? spot.second : 1.f;
            stub::localWarp(img, spot.first, radius, 1 + sx * s, 1 + sy * s,
                            cv::Point2f(shiftX * s * unit * side, shiftY * s * unit * (mirror && shiftX == 0 ? -side : 1)));
        }
    }
}

}  // namespace

#define ENGINE(name) JNIEXPORT void JNICALL Java_com_talmenia_MakeupEngine_MakeupEngine_##name
#define WARP(name, part, sx, sy, dx, dy, mirror) \
    ENGINE(name)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) { reshape(self, image, part, s, sx, sy, dx, dy, mirror); }

extern "C" {

JNIEXPORT jlong JNICALL Java_com_talmenia_MakeupEngine_MakeupEngine_create(JNIEnv *, jclass) {
    return reinterpret_cast<jlong>(new Engine());
}

ENGINE(destroy)(JNIEnv *, jclass, jlong self) { delete engine(self); }

ENGINE(Initialize)(JNIEnv *env, jclass, jlong self, jlong, jbyteArray faceInfo, jint count, jint, jboolean) {
    if (self) engine(self)->faces = stub::readFaces(env, faceInfo, count);
}

ENGINE(AutoTeethWhiten)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) {
    if (self) whitenTeeth(stub::mat(image), engine(self)->faces, s);
}

ENGINE(TeethBright)(JNIEnv *, jclass, jlong self, jlong image, jlong) {
    if (self && stub::mat(image).channels() >= 3) whitenTeeth(stub::mat(image), engine(self)->faces, 1);
}

ENGINE(AutoEyeScale)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) { reshape(self, image, EYES, s, 0.3f, 0.3f, 0, 0, false); }

ENGINE(GetAutoSkinArea)(JNIEnv *, jclass, jlong self, jlong image, jlong mask, jfloat) {
    if (self) skinArea(stub::mat(image), engine(self)->faces).copyTo(stub::mat(mask));
}

ENGINE(SetManualSkinArea)(JNIEnv *, jclass, jlong self, jlong mask) {
    if (self) engine(self)->manualSkin = stub::mat(mask).clone();
}

ENGINE(ChangeSkin)(JNIEnv *env, jclass, jlong self, jlong image, jbyteArray param, jfloat tint, jfloat smooth) {
    if (self) tintSkin(stub::mat(image), skinArea(stub::mat(image), engine(self)->faces), stub::intOf(env, param), tint, smooth);
}

ENGINE(ChangeSkinManual)(JNIEnv *env, jclass, jlong self, jlong image, jbyteArray param, jfloat tint, jfloat smooth) {
    if (self && engine(self)->manualSkin.size() == stub::mat(image).size())
        tintSkin(stub::mat(image), engine(self)->manualSkin, stub::intOf(env, param), tint, smooth);
}

ENGINE(ChangeLip)(JNIEnv *env, jclass, jlong self, jlong image, jbyteArray color, jfloat, jfloat rate, jboolean) {
    colorLips(env, self, image, color, rate, nullptr, 0);
}

ENGINE(ChangeLipWithFaceData)(JNIEnv *env, jclass, jlong self, jlong image, jbyteArray color, jfloat, jfloat rate, jboolean, jbyteArray faces, jint n) {
    colorLips(env, self, image, color, rate, faces, n);
}

#define EYE_MAKEUP(name) \
    ENGINE(name)(JNIEnv *env, jclass, jlong self, jlong image, jlong m0, jlong m1, jbyteArray regions, jint, jbyteArray color, jfloat a) { \
        eyeMakeup(env, self, image, m0, m1, color, regions, a, nullptr, 0); } \
    ENGINE(name##WithFaceData)(JNIEnv *env, jclass, jlong self, jlong image, jlong m0, jlong m1, jbyteArray regions, jint, jbyteArray color, jfloat a, jbyteArray faces, jint n) { \
        eyeMakeup(env, self, image, m0, m1, color, regions, a, faces, n); }
EYE_MAKEUP(EyeShadow)
EYE_MAKEUP(EyeLiner)
EYE_MAKEUP(EyeLash)
EYE_MAKEUP(EyeDoubleLid)

static void colorIris(JNIEnv *env, jlong self, jlong image, jbyteArray color, jfloat intensity, jbyteArray faceData, int n) {
    cv::Mat &img = stub::mat(image);
    for (const Face &f : facesOf(env, self, faceData, n))
        for (int e = 0; e < 2; e++) {
            cv::Mat w = cv::Mat::zeros(img.size(), CV_32F);
            cv::circle(w, cv::Point(f.pupil[e][0], f.pupil[e][1]), std::max(2, f.pupil[e][2]), cv::Scalar(1), -1);
            cv::GaussianBlur(w, w, cv::Size(3, 3), 0);
            stub::blendColor(img, w, stub::paletteColor(stub::intOf(env, color)), clamp01(intensity * 0.3f));
        }
}

ENGINE(EyeColor)(JNIEnv *env, jclass, jlong self, jlong image, jlong, jlong, jbyteArray color, jfloat intensity, jfloat) {
    colorIris(env, self, image, color, intensity, nullptr, 0);
}

ENGINE(EyeColorWithFaceData)(JNIEnv *env, jclass, jlong self, jlong image, jlong, jlong, jbyteArray color, jfloat intensity, jfloat, jbyteArray faces, jint n) {
    colorIris(env, self, image, color, intensity, faces, n);
}

ENGINE(RemoveEyebrow)(JNIEnv *, jclass, jlong self, jlong image, jlong, jlong, jbyteArray, jbyteArray, jfloat alpha, jfloat) {
    cv::Mat &img = stub::mat(image);
    if (!self || img.channels() < 3) return;
    cv::Mat rgb, filled, mask = cv::Mat::zeros(img.size(), CV_8U);
    for (const Face &f : engine(self)->faces)
        for (int b = 17; b <= 22; b += 5)
            cv::polylines(mask, std::vector<std::vector<cv::Point>>{stub::points(f, b, b + 4)}, false, cv::Scalar(255), std::max(3, f.rect.width / 18));
    rgb = stub::rgbOf(img);
    cv::inpaint(rgb, mask, filled, 5, cv::INPAINT_TELEA);
    if (img.channels() == 4) cv::cvtColor(filled, filled, cv::COLOR_RGB2RGBA);
    cv::Mat w;
    mask.convertTo(w, CV_32F, 1 / 255.0);
    cv::GaussianBlur(w, w, cv::Size(7, 7), 0);
    stub::mixInto(img, filled, w, clamp01(alpha));
}

ENGINE(FaceSmooth)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) {
    if (self) smoothFaces(stub::mat(image), engine(self)->faces, s);
}

ENGINE(FaceSharpen)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) {
    if (!self) return;
    cv::Mat &img = stub::mat(image);
    cv::Mat sh = sharpened(img);
    for (const Face &f : engine(self)->faces) stub::mixInto(img, sh, faceWeight(f, img.size()), clamp01(s));
}

ENGINE(RemoveEyeBag)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) {
    if (!self) return;
    cv::Mat &img = stub::mat(image);
    cv::Mat sm = smoothed(img);
    for (const Face &f : engine(self)->faces)
        for (int e = 36; e <= 42; e += 6) {
            cv::Point2f c = stub::center(f, e, e + 5);
            cv::Mat w = cv::Mat::zeros(img.size(), CV_32F);
            cv::ellipse(w, cv::Point(c.x, c.y + f.rect.height * 0.08), cv::Size(f.rect.width * 0.1, f.rect.height * 0.04), 0, 0, 360, cv::Scalar(1), -1);
            cv::GaussianBlur(w, w, cv::Size(0, 0), f.rect.width * 0.02 + 1);
            stub::mixInto(img, sm, w, clamp01(s));
        }
}

ENGINE(Magic)(JNIEnv *env, jclass, jlong self, jlong image, jbooleanArray flags, jfloat s) {
    if (!self) return;
    cv::Mat &img = stub::mat(image);
    int n = flags ? env->GetArrayLength(flags) : 0;
    std::vector<jboolean> on(std::max(n, 3), JNI_TRUE);
    if (n) env->GetBooleanArrayRegion(flags, 0, n, on.data());
    const std::vector<Face> &faces = engine(self)->faces;
    if (on[0]) smoothFaces(img, faces, s);
    if (on[1]) whitenTeeth(img, faces, s);
    if (on[2]) lightenEyes(img, faces, s * 0.5f);
}

ENGINE(EyeLighten)(JNIEnv *, jclass, jlong self, jlong image, jfloat s) {
    if (self) lightenEyes(stub::mat(image), engine(self)->faces, s);
}

ENGINE(SlimFace)(JNIEnv *, jclass, jlong self, jlong image, jfloat s, jfloat) {
    if (!self) return;
    cv::Mat &img = stub::mat(image);
    for (const Face &f : engine(self)->faces) {
        float unit = f.rect.width;
        for (int p : {4, 12}) {
            float side = p < 8 ? 1.f : -1.f;  // push the cheek towards the middle
            stub::localWarp(img, f.lands[p], unit * 0.25f, 1, 1, cv::Point2f(side * s * unit * 0.06f, 0));
        }
    }
}

WARP(EyeSize, EYES, 0.3f, 0.3f, 0, 0, false)
WARP(EyeWidth, EYES, 0.3f, 0, 0, 0, false)
WARP(EyeHeight, EYES, 0, 0.3f, 0, 0, false)
WARP(EyeDistance, EYES, 0, 0, 0.04f, 0, true)
WARP(EyeTilt, EYES, 0, 0, 0, 0.03f, true)
WARP(NoseSize, NOSE, 0.25f, 0.25f, 0, 0, false)
WARP(NoseWidth, NOSE, 0.3f, 0, 0, 0, false)
WARP(NoseNarrow, NOSE, -0.3f, 0, 0, 0, false)
WARP(NoseLift, NOSE, 0, 0, 0, -0.04f, false)
WARP(NoseTip, NOSE, 0, 0.2f, 0, 0.02f, false)
WARP(EyebrowLift, BROWS, 0, 0, 0, -0.04f, false)
WARP(EyebrowRaise, BROWS, 0, 0.15f, 0, -0.03f, false)
WARP(EyebrowShape, BROWS, 0.2f, 0, 0, 0, false)
WARP(EyebrowTilt, BROWS, 0, 0, 0, 0.03f, true)
WARP(EyebrowThick, BROWS, 0, 0.3f, 0, 0, false)
WARP(LipSize, LIPS, 0.25f, 0.25f, 0, 0, false)
WARP(LipWidth, LIPS, 0.3f, 0, 0, 0, false)
WARP(LipHeight, LIPS, 0, 0.3f, 0, 0, false)

ENGINE(DepthBlur)(JNIEnv *, jclass, jlong, jlong image, jlong blurred, jlong depth, jint x, jint y, jfloat s) {
    cv::Mat &img = stub::mat(image), &b = stub::mat(blurred), &d = stub::mat(depth);
    if (b.size() != img.size() || b.type() != img.type() || d.empty()) return;
    cv::Mat gray = stub::grayOf(d), w;
    cv::resize(gray, gray, img.size());
    double focus = gray.at<uchar>(std::min(std::max(y, 0), img.rows - 1), std::min(std::max(x, 0), img.cols - 1));
    gray.convertTo(w, CV_32F, 1 / 255.0, -focus / 255.0);
    w = cv::abs(w) * 3;
    stub::mixInto(img, b, w, clamp01(s));
}

ENGINE(FaceRelight)(JNIEnv *, jclass, jlong, jlong image, jlong lit, jlong mask, jint x, jint y) {
    cv::Mat &img = stub::mat(image), &part = stub::mat(lit);
    cv::Rect where = cv::Rect(x, y, part.cols, part.rows) & cv::Rect(0, 0, img.cols, img.rows);
    if (where.area() == 0 || part.type() != img.type()) return;
    cv::Mat w = cv::Mat::zeros(where.size(), CV_32F);
    cv::ellipse(w, cv::Point(where.width / 2, where.height / 2), cv::Size(where.width / 2, where.height / 2), 0, 0, 360, cv::Scalar(1), -1);
    cv::GaussianBlur(w, w, cv::Size(0, 0), std::max(1, where.width / 10));
    cv::Mat roi = img(where);
    stub::mixInto(roi, part(cv::Rect(0, 0, where.width, where.height)), w, 1);
    if (stub::mat(mask).size() == img.size()) {
        stub::mat(mask).setTo(0);
        w.convertTo(stub::mat(mask)(where), CV_8U, 255);
    }
}

ENGINE(Inpaint)(JNIEnv *, jclass, jlong, jlong image, jlong mask, jint) {
    cv::Mat &img = stub::mat(image), m = stub::mat(mask), rgb, out;
    if (img.channels() < 3 || m.empty()) return;
    if (m.channels() > 1) cv::extractChannel(m, m, m.channels() - 1);
    if (m.size() != img.size()) cv::resize(m, m, img.size(), 0, 0, cv::INTER_NEAREST);
    m.convertTo(m, CV_8U);
    rgb = stub::rgbOf(img);
    cv::inpaint(rgb, m, out, 5, cv::INPAINT_TELEA);
    if (img.channels() == 4) cv::cvtColor(out, out, cv::COLOR_RGB2RGBA);
    out.copyTo(img);
}

ENGINE(SmoothTemplate)(JNIEnv *, jclass, jlong, jlong image) {
    cv::Mat &img = stub::mat(image);
    if (img.channels() >= 3) smoothed(img).copyTo(img);
}

ENGINE(SharpenTemplate)(JNIEnv *, jclass, jlong, jlong image) {
    cv::Mat &img = stub::mat(image);
    sharpened(img).copyTo(img);
}

}
