// Stand-in for Huawei's ML Kit image segmentation (not served): OpenCV's GrabCut, started from
// the middle of the image (a tenth in from each side), on a copy at most 400 px wide; the mask is
// scaled back and becomes the foreground's alpha.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    /** Nothing runs between calls, so there is nothing to stop. */
    public void stop() throws java.io.IOException {
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        // The whole GrabCut runs here on the caller's thread before the task is returned; ML Kit
        // does the analysis off the calling thread.
        return Task.of(() -> new MLImageSegmentation(segment(frame.readBitmap())));
    }

    private Bitmap segment(Bitmap bitmap) {
        Mat rgba = new Mat();
        Utils.bitmapToMat(bitmap, rgba, false);
        double scale = Math.min(1.0, 400.0 / rgba.cols());
        Mat small = new Mat();
        Imgproc.resize(rgba, small, new Size(rgba.cols() * scale, rgba.rows() * scale));
        Mat rgb = new Mat();
        Imgproc.cvtColor(small, rgb, Imgproc.COLOR_RGBA2RGB);
        Mat mask = new Mat();
        Rect rect = new Rect(rgb.cols() / 10, rgb.rows() / 10, rgb.cols() * 8 / 10, rgb.rows() * 8 / 10);
        Imgproc.grabCut(rgb, mask, rect, new Mat(), new Mat(), setting.exact ? 5 : 2, Imgproc.GC_INIT_WITH_RECT);
        Mat sure = new Mat();
        Mat probable = new Mat();
        Core.compare(mask, new Scalar(Imgproc.GC_FGD), sure, Core.CMP_EQ);
        Core.compare(mask, new Scalar(Imgproc.GC_PR_FGD), probable, Core.CMP_EQ);
        Mat foreground = new Mat();
        Core.bitwise_or(sure, probable, foreground);
        Mat alpha = new Mat();
        Imgproc.resize(foreground, alpha, rgba.size());
        Mat transparent = new Mat(rgba.size(), CvType.CV_8UC4, new Scalar(0, 0, 0, 0));
        rgba.copyTo(transparent, alpha);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(transparent, result);
        for (Mat m : new Mat[]{rgba, small, rgb, mask, sure, probable, foreground, alpha, transparent}) {
            m.release();
        }
        return result;
    }
}
