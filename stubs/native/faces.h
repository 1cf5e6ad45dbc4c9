// Face finding shared by the stand-ins of libvenus_detect and libvenus_tracker (see stub.h):
// OpenCV's Haar cascades find faces and eyes; the 68 landmarks are the unit template of stub.h
// fitted to the face box and, when both eyes are found, moved onto them. The cascades lie in
// haarcascades/ beside the library.
#pragma once
#include "stub.h"
#include <dlfcn.h>
#include <string>
#include <opencv2/objdetect.hpp>

namespace {

struct Detector {
    cv::CascadeClassifier face, eye;
};

std::string cascadeDir() {
    Dl_info info;
    dladdr(reinterpret_cast<void *>(&cascadeDir), &info);
    std::string path = info.dli_fname;
    return path.substr(0, path.rfind('/') + 1) + "haarcascades/";
}

stub::Face fit(const cv::Rect &box, const std::vector<cv::Rect> &eyes) {
    std::vector<cv::Point2f> unit = stub::unitLandmarks();
    stub::Face f;
    f.rect = box;
    for (int i = 0; i < 68; i++)
        f.lands[i] = cv::Point2f(box.x + unit[i].x * box.width, box.y + unit[i].y * box.height);
    cv::Point2f l = stub::center(f, 36, 41), r = stub::center(f, 42, 47);
    if (eyes.size() >= 2 && std::abs(eyes[0].x - eyes[1].x) > box.width / 5) {
        cv::Point2f a(eyes[0].x + eyes[0].width / 2.f, eyes[0].y + eyes[0].height / 2.f);
        cv::Point2f b(eyes[1].x + eyes[1].width / 2.f, eyes[1].y + eyes[1].height / 2.f);
        if (a.x > b.x) std::swap(a, b);
        // similarity transform taking the template's eye centres onto the detected ones
        cv::Point2f u = r - l, v = b - a;
        float s = (float) (cv::norm(v) / cv::norm(u));
        float t = std::atan2(v.y, v.x) - std::atan2(u.y, u.x);
        float c = s * std::cos(t), sn = s * std::sin(t);
        for (cv::Point2f &p : f.lands) {
            cv::Point2f q = p - l;
            p = a + cv::Point2f(c * q.x - sn * q.y, sn * q.x + c * q.y);
        }
        l = a;
        r = b;
    }
    cv::Point2f eye[2] = {l, r};
    for (int e = 0; e < 2; e++) {
        f.pupil[e][0] = cvRound(eye[e].x);
        f.pupil[e][1] = cvRound(eye[e].y);
        f.pupil[e][2] = std::max(1, cvRound(box.width * 0.03));
        f.pupilDistance[e] = (float) cv::norm(l - r);
    }
    return f;
}

// Faces, largest first, each with its landmarks; gray is equalized in place.
std::vector<stub::Face> detectFaces(Detector &d, cv::Mat &gray, int max) {
    cv::equalizeHist(gray, gray);
    std::vector<cv::Rect> faces;
    int minSide = std::max(24, std::min(gray.cols, gray.rows) / 10);
    d.face.detectMultiScale(gray, faces, 1.1, 5, 0, cv::Size(minSide, minSide));
    std::sort(faces.begin(), faces.end(), [](const cv::Rect &a, const cv::Rect &b) { return a.area() > b.area(); });
    std::vector<stub::Face> out;
    for (int i = 0; i < std::min((int) faces.size(), max); i++) {
        cv::Rect upper(faces[i].x, faces[i].y, faces[i].width, faces[i].height / 2);
        std::vector<cv::Rect> eyes;
        if (!d.eye.empty()) d.eye.detectMultiScale(gray(upper), eyes, 1.1, 4, 0, cv::Size(faces[i].width / 10, faces[i].width / 10));
        std::sort(eyes.begin(), eyes.end(), [](const cv::Rect &a, const cv::Rect &b) { return a.area() > b.area(); });
        if (eyes.size() > 2) eyes.resize(2);
        for (cv::Rect &e : eyes) e += upper.tl();
        out.push_back(fit(faces[i], eyes));
    }
    return out;
}

Detector *openDetector() {
    Detector *d = new Detector();
    std::string dir = cascadeDir();
    if (!d->face.load(dir + "haarcascade_frontalface_alt2.xml")) {
        delete d;
        return nullptr;
    }
    d->eye.load(dir + "haarcascade_eye.xml");
    return d;
}

}  // namespace

