/*
 * Runs face detection off the main thread and writes the results into FaceState. detectFaces
 * builds a fresh result array, fills it through detect on the computation scheduler and logs the
 * count. It returns the Disposable so the caller can cancel the work.
 */
package com.velvoro.fix.pipeline;

import android.content.Context;
import android.graphics.Bitmap;

import com.talmenia.FaceDetectEngine.FaceDetectInterface;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Detects the faces of a processed photo in the background and stores them as the editor's faces.
 */
public class FaceCountDetector {
    public static Disposable detectFaces(Context context, Bitmap bitmap) {
        return Single.fromCallable(() -> {
            // The array is sized to the engine's maximum, so there is a slot for every face it can
            // report.
            FaceDetectionResult[] faces = new FaceDetectionResult[FaceDetectInterface.MAX_FACE_COUNT];
            int count = detect(context, bitmap, faces);
            FaceState.getInstance().setFaceResults(faces, count);
            return count;
        }).subscribeOn(Schedulers.computation())
                .subscribe(count -> Timber.d("faces after cartoon: %s", count), Timber::e);
    }

    /** Detects the faces of the bitmap into fresh entries of {@code faces}; returns how many were found. */
    public static int detect(Context context, Bitmap bitmap, FaceDetectionResult[] faces) {
        Mat rgba = new Mat();
        // The bitmap becomes an RGBA Mat and is then converted to three-channel RGB for the
        // detector; each Mat is released once it is no longer needed, because its pixels live in
        // native memory.
        Utils.bitmapToMat(bitmap, rgba, false);
        Mat rgb = new Mat();
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
        rgba.release();
        for (int i = 0; i < faces.length; i++) {
            // Every slot gets a new result object, so nothing from a previous run carries over.
            faces[i] = new FaceDetectionResult();
        }
        // The detector reads the Mat through its native address, so rgb must not be released until
        // this call returns.
        int count = TalmeniaApp.getFaceDetector(context).getFaceDetect(rgb.getNativeObjAddr(), faces);
        rgb.release();
        return count;
    }
}
