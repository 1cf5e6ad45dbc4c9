// Stand-in for the engines' native libraries (libvenus_detect, libvenus_makeup, libtalmenia_jni),
// which are not part of this project. Shared pieces: the 592-byte face record the Java side
// reads and writes, a 68-point landmark template fitted to a face box, a colour palette for the
// colour indices the tools pass, and a few OpenCV helpers. Plain image operations, no models.
#pragma once
#include <jni.h>
#include <cstring>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace stub {

struct Face {
    cv::Rect rect;
    cv::Point2f lands[68];
    int pupil[2][3];  // x, y, radius
    float pupilDistance[2];
};

static const int kRecord = 592;

inline cv::Mat rgbOf(const cv::Mat &img) {
    cv::Mat r;
    if (img.channels() == 4) cv::cvtColor(img, r, cv::COLOR_RGBA2RGB); else r = img.clone();
    return r;
}

// A grey copy of a grey, RGB or RGBA image, free to be changed.
inline cv::Mat grayOf(const cv::Mat &img) {
    cv::Mat g;
    if (img.channels() == 1) g = img.clone();
    else cv::cvtColor(img, g, img.channels() == 4 ? cv::COLOR_RGBA2GRAY : cv::COLOR_RGB2GRAY);
    return g;
}

inline cv::Mat &mat(jlong addr) { return *reinterpret_cast<cv::Mat *>(addr); }

inline std::vector<Face> readFaces(JNIEnv *env, jbyteArray data, int count) {
    std::vector<Face> faces;
    if (data == nullptr) return faces;
    int n = env->GetArrayLength(data) / kRecord;
    if (count >= 0 && count < n) n = count;
    std::vector<char> buf(env->GetArrayLength(data));
    env->GetByteArrayRegion(data, 0, (jsize) buf.size(), reinterpret_cast<jbyte *>(buf.data()));
    for (int i = 0; i < n; i++) {
        const char *p = buf.data() + i * kRecord;
        Face f;
        int r[4];
        std::memcpy(r, p, 16);
        f.rect = cv::Rect(r[0], r[1], r[2] - r[0], r[3] - r[1]);
        std::memcpy(f.lands, p + 16, 544);
        for (int e = 0; e < 2; e++) {
            std::memcpy(f.pupil[e], p + 560 + e * 16, 12);
            std::memcpy(&f.pupilDistance[e], p + 572 + e * 16, 4);
        }
        if (f.rect.width > 0 && f.rect.height > 0) faces.push_back(f);
    }
    return faces;
}

inline void writeFace(const Face &f, char *p) {
    int r[4] = {f.rect.x, f.rect.y, f.rect.x + f.rect.width, f.rect.y + f.rect.height};
    std::memcpy(p, r, 16);
    std::memcpy(p + 16, f.lands, 544);
    for (int e = 0; e < 2; e++) {
        std::memcpy(p + 560 + e * 16, f.pupil[e], 12);
        std::memcpy(p + 572 + e * 16, &f.pupilDistance[e], 4);
    }
}

// The 68 points (jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, mouth 48-67) in a unit face box,
// built from arcs and ellipses.
inline std::vector<cv::Point2f> unitLandmarks() {
    std::vector<cv::Point2f> p;
    for (int i = 0; i <= 16; i++) {
        double t = CV_PI - i * CV_PI / 16;
        p.emplace_back(0.5 + 0.46 * std::cos(t), 0.40 + 0.62 * std::sin(t));
    }
    for (int b = 0; b < 2; b++)
        for (int i = 0; i < 5; i++) {
            double x = (b == 0 ? 0.13 : 0.57) + i * 0.075;
            double u = (x - (b == 0 ? 0.28 : 0.72)) / 0.15;
            p.emplace_back(x, 0.27 - 0.04 * (1 - u * u));
        }
    for (int i = 0; i < 4; i++) p.emplace_back(0.5, 0.36 + i * 0.073);
    const double nx[5] = {0.40, 0.45, 0.5, 0.55, 0.60}, ny[5] = {0.64, 0.66, 0.67, 0.66, 0.64};
    for (int i = 0; i < 5; i++) p.emplace_back(nx[i], ny[i]);
    for (int e = 0; e < 2; e++) {
        double cx = e == 0 ? 0.30 : 0.70, cy = 0.38, w = 0.09, h = 0.035;
        const double ex[6] = {-w, -w / 3, w / 3, w, w / 3, -w / 3}, ey[6] = {0, -h, -h, 0, h, h};
        for (int i = 0; i < 6; i++) p.emplace_back(cx + ex[i], cy + ey[i]);
    }
    for (int i = 0; i < 12; i++) {  // outer lip, clockwise from the left corner
        double t = CV_PI + i * CV_PI / 6;
        double ry = std::sin(t) < 0 ? 0.06 : 0.07;
        p.emplace_back(0.5 + 0.17 * std::cos(t), 0.80 + ry * std::sin(t));
    }
    for (int i = 0; i < 8; i++) {  // inner lip
        double t = CV_PI + i * CV_PI / 4;
        p.emplace_back(0.5 + 0.12 * std::cos(t), 0.80 + 0.02 * std::sin(t));
    }
    return p;
}

// Eight plain colours (BGR order is not used: the Mats the tools pass are RGB or RGBA).
inline cv::Scalar paletteColor(int index) {
    static const int rgb[8][3] = {{200, 40, 60}, {230, 90, 120}, {150, 30, 40}, {220, 120, 80},
                                  {120, 60, 140}, {60, 110, 200}, {70, 150, 90}, {110, 70, 40}};
    int i = ((index % 8) + 8) % 8;
    return cv::Scalar(rgb[i][0], rgb[i][1], rgb[i][2], 255);
}

inline int intOf(JNIEnv *env, jbyteArray data) {
    if (data == nullptr || env->GetArrayLength(data) < 4) return 0;
    jint v;
    env->GetByteArrayRegion(data, 0, 4, reinterpret_cast<jbyte *>(&v));
    return v;
}

// Blends colour into img (first three channels) with a per-pixel weight in [0, 1].
inline void blendColor(cv::Mat &img, const cv::Mat &weight, const cv::Scalar &color, float amount) {
    for (int y = 0; y < img.rows; y++) {
        uchar *px = img.ptr<uchar>(y);
        const float *w = weight.ptr<float>(y);
        for (int x = 0; x < img.cols; x++) {
            float a = std::min(1.f, std::max(0.f, w[x] * amount));
            if (a <= 0) continue;
            uchar *c = px + x * img.channels();
            for (int k = 0; k < std::min(3, img.channels()); k++)
                c[k] = cv::saturate_cast<uchar>(c[k] * (1 - a) + color[k] * a);
        }
    }
}

// Mixes the processed copy into img with a per-pixel weight in [0, 1].
inline void mixInto(cv::Mat &img, const cv::Mat &processed, const cv::Mat &weight, float amount) {
    for (int y = 0; y < img.rows; y++) {
        uchar *px = img.ptr<uchar>(y);
        const uchar *q = processed.ptr<uchar>(y);
        const float *w = weight.ptr<float>(y);
        for (int x = 0; x < img.cols * img.channels(); x++) {
            float a = std::min(1.f, std::max(0.f, w[x / img.channels()] * amount));
            px[x] = cv::saturate_cast<uchar>(px[x] * (1 - a) + q[x] * a);
        }
    }
}

// A soft weight map: filled polygon (or ellipse), feathered by a blur of the given size.
inline cv::Mat polygonWeight(cv::Size size, const std::vector<cv::Point> &poly, int feather) {
    cv::Mat w = cv::Mat::zeros(size, CV_32F);
    if (poly.size() >= 3) cv::fillPoly(w, std::vector<std::vector<cv::Point>>{poly}, cv::Scalar(1));
    if (feather > 0) cv::GaussianBlur(w, w, cv::Size(feather | 1, feather | 1), 0);
    return w;
}

inline std::vector<cv::Point> points(const Face &f, int from, int to) {
    std::vector<cv::Point> p;
    for (int i = from; i <= to; i++) p.emplace_back(cvRound(f.lands[i].x), cvRound(f.lands[i].y));
    return p;
}

inline cv::Point2f center(const Face &f, int from, int to) {
    cv::Point2f c(0, 0);
    for (int i = from; i <= to; i++) c += f.lands[i];
    return c * (1.f / (to - from + 1));
}

// Moves pixels inside a circle: scale > 1 magnifies around the centre, shift pushes them along.
inline void localWarp(cv::Mat &img, cv::Point2f c, float radius, float sx, float sy, cv::Point2f shift) {
    if (radius < 2 || img.empty()) return;
    cv::Rect box(cvFloor(c.x - radius), cvFloor(c.y - radius), cvCeil(2 * radius), cvCeil(2 * radius));
    box &= cv::Rect(0, 0, img.cols, img.rows);
    if (box.area() == 0) return;
    cv::Mat mx(box.size(), CV_32F), my(box.size(), CV_32F);
    for (int y = 0; y < box.height; y++)
        for (int x = 0; x < box.width; x++) {
            float px = box.x + x, py = box.y + y;
            float dx = px - c.x, dy = py - c.y;
            float d = std::sqrt(dx * dx + dy * dy) / radius;
            float k = d >= 1 ? 0 : (1 - d * d);
            k *= k;
            mx.at<float>(y, x) = px - dx * k * (1 - 1 / sx) - shift.x * k;
            my.at<float>(y, x) = py - dy * k * (1 - 1 / sy) - shift.y * k;
        }
    cv::Mat roi = img(box), out;
    cv::remap(img, out, mx, my, cv::INTER_LINEAR, cv::BORDER_REPLICATE);
    out.copyTo(roi);
}

}  // namespace stub
