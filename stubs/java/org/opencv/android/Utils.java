// Stand-in for OpenCV's Android Bitmap<->Mat conversion, whose natives exist only on Android: the
// pixels go through Bitmap.getPixels/setPixels and Mat.get/put. A Bitmap becomes an RGBA Mat
// (CV_8UC4); a gray, RGB or RGBA Mat is written into an ARGB_8888 Bitmap of its size.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    /**
     * Any Bitmap config is read through getPixels; OpenCV accepts only ARGB_8888 and RGB_565.
     */
    public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int alpha = color >>> 24;
            int red = (color >> 16) & 0xff;
            int green = (color >> 8) & 0xff;
            int blue = color & 0xff;
            if (!unPremultiplyAlpha && alpha < 255) {
                red = red * alpha / 255;
                green = green * alpha / 255;
                blue = blue * alpha / 255;
            }
            rgba[i * 4] = (byte) red;
            rgba[i * 4 + 1] = (byte) green;
            rgba[i * 4 + 2] = (byte) blue;
            rgba[i * 4 + 3] = (byte) alpha;
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        bitmapToMat(bitmap, mat, false);
    }

    /**
     * premultiplyAlpha is ignored. A Mat of another depth is converted, where OpenCV accepts only
     * 8-bit Mats. A size mismatch throws IllegalArgumentException, not CvException.
     */
    public static void matToBitmap(Mat mat, Bitmap bitmap, boolean premultiplyAlpha) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (mat.cols() != width || mat.rows() != height) {
            throw new IllegalArgumentException("Mat " + mat.cols() + "x" + mat.rows()
                    + " does not match the bitmap " + width + "x" + height);
        }
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        }
        if (rgba.depth() != CvType.CV_8U) {
            Mat converted = new Mat();
            rgba.convertTo(converted, CvType.CV_8UC4);
            rgba = converted;
        }
        byte[] bytes = new byte[width * height * 4];
        rgba.get(0, 0, bytes);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((bytes[i * 4 + 3] & 0xff) << 24) | ((bytes[i * 4] & 0xff) << 16)
                    | ((bytes[i * 4 + 1] & 0xff) << 8) | (bytes[i * 4 + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (rgba != mat) {
            rgba.release();
        }
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        matToBitmap(mat, bitmap, false);
    }
}
