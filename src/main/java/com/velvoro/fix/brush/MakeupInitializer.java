/*
 * Prepares the native makeup engine for the selected face. The bitmap is converted to a
 * three-channel OpenCV matrix, whose native address is passed with the face result to
 * TalmeniaApp's makeup engine, and then FaceState is flagged as initialized. The method returns
 * early when FaceState reports no faces or no selected face. A null pointer, out-of-memory or
 * OpenCV error finishes the activity.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;

import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.FaceState;
import com.talmenia.FaceDetectEngine.FaceDetectionResult;

import org.opencv.android.Utils;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MakeupInitializer {
    public static void initMakeupEngine(Activity activity, Bitmap bmp)
    {
        int nFaceCnt = FaceState.getInstance().getFaceCount();
        Timber.d("initMakeupEngine started, nFace %s", nFaceCnt);

        if (nFaceCnt <= 0)
            return;

        try {
            Mat rgb = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(bmp, rgb, false); // RGBA
            Mat rgba = new Mat(bmp.getHeight(), bmp.getWidth(), CvType.CV_8UC3);
            // The conversion drops the alpha channel into the three-channel Mat, and the
            // four-channel source is released because only the converted copy is passed on.
            Imgproc.cvtColor(rgb, rgba, Imgproc.COLOR_RGBA2RGB);
            rgb.release();

            FaceDetectionResult[] faceinfo = new FaceDetectionResult[1];
            faceinfo[0] = FaceState.getInstance().getSelectedFaceResult();

            if(faceinfo[0]==null) {
                Timber.d("no_faceInfo");
                return;
            }

            if(!rgba.empty()) {
                // The count 1 matches the one-element faceinfo array.
                TalmeniaApp.getMakeupEngine().initialize(rgba.getNativeObjAddr(), faceinfo, 1, FaceState.getInstance().makeupInitParam, FaceState.getInstance().makeupInitOption);
                rgba.release();
            }

            FaceState.getInstance().setMakeupEngineInitialized(true);
        }
        catch (NullPointerException | OutOfMemoryError e) {
            activity.runOnUiThread(activity::finish);
            Timber.e(e);
            Timber.e("EXCEPTION in initMakeupEngine");
        }
        catch (CvException cvException)
        {
            activity.runOnUiThread(() -> activity.finish());
            Timber.e(cvException);
            Timber.e("CvException in initMakeupEngine");
        }
    }
}
