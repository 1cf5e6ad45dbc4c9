/*
 * Works on a caller-owned Mat given by its native address and changes it in place; both temporary
 * layers are released before returning.
 */
package com.velvoro.fix.features.relight;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Lights a face crop from a direction: a soft spot of light, offset from the centre by the
 * direction (fractions of half the crop), is added to the image and a matching shade to the
 * opposite side.
 */
public class LightHelper {
    public void applyLight(long imageAddr, float directionX, float directionY) {
        // The wrapper shares the caller's pixel data, so the add and subtract below alter the
        // caller's image directly.
        Mat image = new Mat(imageAddr);
        if (image.empty()) {
            return;
        }
        // Example: a 200x300 crop gives radius 100 and centre (100,150); direction (0.5,0) puts
        // the light at (150,150) and the shade at (50,150).
        double radius = Math.min(image.cols(), image.rows()) / 2.0;
        Point center = new Point(image.cols() / 2.0, image.rows() / 2.0);
        Point lit = new Point(center.x + directionX * radius, center.y + directionY * radius);
        Point shaded = new Point(center.x - directionX * radius, center.y - directionY * radius);
        Mat light = Mat.zeros(image.size(), image.type());
        Mat shade = Mat.zeros(image.size(), image.type());
        // In that example both spots have radius 60; a fourth channel, if present, gets 0 and so
        // is neither raised nor lowered.
        Imgproc.circle(light, lit, (int) (radius * 0.6), new Scalar(50, 50, 50, 0), -1);
        Imgproc.circle(shade, shaded, (int) (radius * 0.6), new Scalar(35, 35, 35, 0), -1);
        // OR with 1 makes the kernel size odd, as GaussianBlur requires: radius 100 gives 101, and
        // radius 99 stays 99.
        int blur = ((int) radius) | 1;
        Imgproc.GaussianBlur(light, light, new Size(blur, blur), 0);
        Imgproc.GaussianBlur(shade, shade, new Size(blur, blur), 0);
        // For 8-bit images add and subtract saturate, so bright pixels stop at 255 and dark ones
        // at 0 instead of wrapping.
        Core.add(image, light, image);
        Core.subtract(image, shade, image);
        light.release();
        shade.release();
    }
}
