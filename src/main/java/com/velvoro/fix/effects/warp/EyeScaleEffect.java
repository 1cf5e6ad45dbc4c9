/*
 * Image tool that calls the native eye scale tool on dst with a fixed 300 and the eye centre, then
 * returns dst. Until loadBitmap has run, dst passes through unchanged. setEyeCenter must be called
 * before processing, since eyeCenter has no default and is read without a null check.
 */
package com.velvoro.fix.effects.warp;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.velvoro.fix.brush.MatImageTool;
import com.talmenia.JniTools;

import org.opencv.core.Mat;

public class EyeScaleEffect extends MatImageTool {
  private boolean ready3 = false;
  private Point eyeCenter;
  Rect region = new Rect();

  public EyeScaleEffect() {
    init();
  }

  @Override public void init() {
    region.setEmpty();
  }

  @Override public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
    if (!ready3) return dst;
    // A null dst skips the native call and is returned as null.
    if (dst != null) JniTools.eyeScaleTool(dst.getNativeObjAddr(), 300, eyeCenter.x, eyeCenter.y);
    return dst;
  }

  public void setEyeCenter(Point eyeCenter) {
    this.eyeCenter = eyeCenter;
  }

  @Override public Rect getBounds() {
    return region;
  }

  @Override public void loadBitmap(Bitmap bmp) throws OutOfMemoryError {
    super.loadBitmap(bmp);
    ready3 = true;
  }

  @Override public void setSource(Bitmap bmp) {}

  @Override public Bitmap crop(Rect r) {
    return null;
  }
}
