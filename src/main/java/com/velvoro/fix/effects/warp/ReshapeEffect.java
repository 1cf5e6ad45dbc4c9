/*
 * Warp tool that turns a drag from an anchor point into a small displacement. It passes that
 * displacement, the strength, the anchor and dst's native address to the native reshape tool.
 * Callers set the anchor and drag points before processing. A strength of zero or less, or a null
 * dst, returns dst without a call. render returns the original bitmap.
 */
package com.velvoro.fix.effects.warp;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.talmenia.JniTools;

import org.opencv.core.Mat;

public class ReshapeEffect extends MatImageTool {
  private int anchorX = 0;
  private int anchorY = 0;
  private int dragX = 0;
  private int dragY = 0;
  /**
   * A default of 300 lets the warp run before setStrength is called.
   */
  private int strength = 300;
  Rect region = new Rect();

  public ReshapeEffect() {
    overlay = ToolType.RESHAPE;
  }

  @Override public void init() {
    region.setEmpty();
  }

  @Override public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect r) {
    if (strength <= 0 || dst == null) return dst;

    int dragLengthX = dragX - anchorX;
    int dragLengthY = dragY - anchorY;
    double dragLength = Math.sqrt(Math.pow(dragLengthX, 2) + Math.pow(dragLengthY, 2));
    // The displacement passed to the warp is a twentieth of the drag vector.
    double multiplier = dragLength / 20;
    // Scaling the unit direction by length/20 reduces to the drag divided by 20, truncated. An
    // anchor at (100, 100) with a drag to (160, 180) gives (3, 4). When the points coincide the
    // length is 0, the division gives NaN, and the int cast makes it (0, 0).
    int dragDirX = (int) (dragLengthX / dragLength * multiplier);
    int dragDirY = (int) (dragLengthY / dragLength * multiplier);
    JniTools.reshapeTool(dst.getNativeObjAddr(), strength, dragDirX, dragDirY, anchorX, anchorY);
    return dst;
  }

  @Override public Bitmap render(Bitmap original) {
    return original;
  }

  @Override public Rect getBounds() {
    return null;
  }

  public void setDragPoint(PointF point) {
    // Coordinates are truncated to whole pixels.
    dragX = (int) point.x;
    dragY = (int) point.y;
  }

  public void setAnchorPoint(PointF point) {
    anchorX = (int) point.x;
    anchorY = (int) point.y;
  }

  public void setStrength(int i) {
    strength = i;
  }
}
