/*
 * Renders a magnifier view. It shrinks the image by 2.5 and draws the given path onto the smaller
 * bitmap. It then crops the square that computeCropRect finds around the touch, rescaled to match.
 * The crop is enlarged to the target's width, rounded and outlined, then shown in the target.
 * Implementers also receive their magnifier view through setMagnifier.
 */
package com.velvoro.fix.effects.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public interface MagnifierHelper {
  static void drawMagnifier(Context context, Mat img, int x, int y, Path path, Paint paint, ImageView target) {
    Bitmap.Config config = Bitmap.Config.ARGB_8888;
    Mat scaledMacImg = new Mat();
    // The path is drawn onto this reduced bitmap without a transform, so its coordinates must
    // already be divided by 2.5.
    Imgproc.resize(img, scaledMacImg, new Size(img.cols() / 2.5f, img.rows() / 2.5f));
    Bitmap scaledMacBitmap = Bitmap.createBitmap(scaledMacImg.cols(), scaledMacImg.rows(), config);
    Utils.matToBitmap(scaledMacImg, scaledMacBitmap);
    scaledMacImg.release();
    Rect mRect = ImageTools.computeCropRect(img, x, y);
    // The crop is found in full-image coordinates and then divided by the same 2.5. A left edge of
    // 400 becomes 160.
    ImageTools.scaleRect(mRect, 2.5f);
    Canvas scaledMaskCanvas = new Canvas(scaledMacBitmap);
    scaledMaskCanvas.drawPath(path, paint);
    Bitmap cropped = Bitmap.createBitmap(scaledMacBitmap, mRect.x, mRect.y, mRect.width, mRect.height);
    scaledMacBitmap.recycle();
    int sideSize = target.getWidth();
    // Both sides use the target's width, so the result is square. A target that is not yet laid
    // out has width 0, which createScaledBitmap rejects.
    Bitmap scaled = Bitmap.createScaledBitmap(cropped, sideSize, sideSize, true);
    cropped.recycle();
    Bitmap finalBitmap = ImageTools.toRoundedBitmap(scaled, context);
    target.setImageBitmap(finalBitmap);
    scaled.recycle();
  }

  void setMagnifier(HorSquareImageView magnifier);
}
