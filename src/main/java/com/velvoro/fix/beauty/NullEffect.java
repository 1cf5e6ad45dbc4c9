/*
 * A placeholder tool that carries only an overlay type and the masked flag. processMat, render and
 * getBounds all return null, yet the tool still reports itself as touchable.
 */
package com.velvoro.fix.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;

import org.opencv.core.Mat;

public class NullEffect extends MatImageTool {

  public NullEffect(Context context, ToolType type) {
    this.overlay = type;
    masked = true;
  }

  @Override public void init() {}

  @Override public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
    return null;
  }

  @Override public Bitmap render(Bitmap original) {
    return null;
  }

  @Override public Rect getBounds() {
    return null;
  }

  @Override
  public boolean isTouchable() {
    return true;
  }
}
