/*
 * Wraps a native inpainting call as a Mat image tool. Until loadBitmap has run, processMat hands
 * dst back untouched. After that it clones src and, while a request is pending and no call is
 * running, passes the clone and the mask to the makeup engine's inpaint. It returns the clone in
 * place of dst.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;


import org.opencv.core.Mat;

public class InpaintingEffect extends MatImageTool {
  private Mat mask;
  private boolean hasBitmap = false;
  private boolean pending = false;
  private boolean running = false;
  Rect region = new Rect();

  public InpaintingEffect() {
    overlay = ToolType.INPAINTING;
    init();
  }

  @Override public void setSource(Bitmap bmp) {}

  @Override public void init() {
    region.setEmpty();
  }

  @Override public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
    if (!hasBitmap) {
      return dst;
    }
    // The result is a fresh clone of src, so the caller's dst is released here rather than written
    // into.
    if (dst != null) dst.release();

    Mat img = src.clone();
    if (pending && !running) {
      Timber.e("Process3");
      running = true;
      TalmeniaApp.getMakeupEngine().inpaint(img.getNativeObjAddr(), mask.getNativeObjAddr(), 0);
      running = false;
      // Clearing pending after the call limits each request to one inpaint pass. Later frames just
      // return a clone of src.
      pending = false;
      Timber.e("Process4");
    }
    return img;
  }

  @Override public Rect getBounds() {
    return region;
  }

  @Override public void loadBitmap(Bitmap bmp) throws OutOfMemoryError {
    super.loadBitmap(bmp);
    hasBitmap = true;
    // A new bitmap enables processing and drops any request queued against the previous one.
    pending = false;
  }

  @Override public Bitmap crop(Rect r) {
    return null;
  }
}
