/*
 * Static helpers for drawing and geometry in the editor. They cover angles via atan2 and a square
 * crop around a touch point kept inside a Mat. They also cover a rounded, outlined thumbnail,
 * polar-to-point conversion, an integer weighted average and in-place rect scaling.
 * MagnifierHelper chains computeCropRect, scaleRect and toRoundedBitmap.
 */
package com.velvoro.fix.effects.tools;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.Toast;

import com.velvoro.fix.R;

import org.opencv.core.Mat;
import org.opencv.core.Point;

public class ImageTools {
  private static int dpToPx(Context context, int dp) {
    // The result is truncated: 3 dp at density 2.75 gives 8.25, which becomes 8 px.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static void drawDot(Canvas c, float x, float y, float r) {
    Paint paint = new Paint();
    paint.setColor(Color.WHITE);
    paint.setAlpha(100);
    paint.setStrokeWidth(5);
    c.drawCircle(x, y, r, paint);
  }

  public static float angleOf(double x1, double y1, double x2, double y2) {
    double x = x2 - x1;
    double y = y2 - y1;

    // The angle is in radians in (-π, π], measured from the positive x axis toward positive y. On
    // screen y grows downward, so positive angles point down.
    return (float) Math.atan2(y, x);
  }

  public static float angleBetween(PointF center, PointF current) {
    return (float) Math.atan2(current.y - center.y, current.x - center.x);
  }

  /**
   * Returns a square with side 2·(min(cols, rows)/24) centred on the touch and shifted inside the
   * image. Take a 1200×800 image touched at (10, 500): half is 33 and side 66, the raw rect is
   * (-23, 467), and clamping gives (0, 467, 66, 66). Images under 24 pixels on a side give a
   * zero-size rect.
   */
  public static org.opencv.core.Rect computeCropRect(Mat img, int touchX, int touchY) {
    int size = Math.min(img.cols(), img.rows());
    int rectSideSize = size / 24;
    org.opencv.core.Rect mRect = new org.opencv.core.Rect(touchX - rectSideSize, touchY - rectSideSize, rectSideSize * 2, rectSideSize * 2);
    Point tl = mRect.tl();
    Point br = mRect.br();
    // Clamping tl and br separately keeps the full side length near an edge. In the example above,
    // br.x rises from 43 to 66 as tl.x rises to 0.
    tl.x = Math.min(Math.max(0, tl.x), img.cols() - rectSideSize * 2);
    tl.y = Math.min(Math.max(0, tl.y), img.rows() - rectSideSize * 2);
    br.x = Math.min(Math.max(rectSideSize * 2, br.x), img.cols());
    br.y = Math.min(Math.max(rectSideSize * 2, br.y), img.rows());

    mRect = new org.opencv.core.Rect(tl, br);
    // The rect is rebuilt from inclusive edges that are clipped to the last column and row, so it
    // never reaches past the image.
    int left = (int) mRect.x;
    int top = (int) mRect.y;
    int right = (int) mRect.width + left - 1;
    int bottom = (int) mRect.height + top - 1;

    if (left < 0) left = 0;
    if (top < 0) top = 0;
    if (right >= img.cols()) right = img.cols() - 1;
    if (bottom >= img.rows()) bottom = img.rows() - 1;

    mRect.x = left;
    mRect.y = top;
    mRect.width = right - left + 1;
    mRect.height = bottom - top + 1;
    return mRect;
  }

  /**
   * The 20 corner radius and 3 stroke width are both converted from dp inside makeRoundedBitmap,
   * despite the names.
   */
  public static Bitmap toRoundedBitmap(Bitmap b, Context context) {
    final int strokeColor = Color.WHITE;
    final int roundPx = 20;
    final int strokeWidthPx = 3;
    return makeRoundedBitmap(b, strokeColor, roundPx, strokeWidthPx, context);
  }

  /**
   * Draws an opaque rounded rect, then the bitmap with SRC_IN so only pixels inside the rounded
   * shape remain. It then adds the outline and a centred circle of radius width/5. If allocation
   * fails it shows the low-memory toast and returns null.
   */
  private static Bitmap makeRoundedBitmap(Bitmap bitmap, int strokeColor, int rx, int strokeWidthDp, Context context) {
    try {
      Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(output);
      int strokeWidthPx = dpToPx(context, strokeWidthDp);
      int rxPx = dpToPx(context, rx);
      final int color = 0xffffffff;
      final Paint paint = new Paint();
      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
      final RectF rectF = new RectF(rect);

      paint.setAntiAlias(true);
      paint.setColor(color);
      paint.setStyle(Paint.Style.FILL);
      // Clearing to transparent keeps the corners outside the rounded rect transparent after
      // SRC_IN.
      canvas.drawARGB(0, 0, 0, 0);
      canvas.drawRoundRect(rectF, rxPx, rxPx, paint);

      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvas.drawBitmap(bitmap, rect, rect, paint);

      // The paint keeps its SRC_IN mode, so the outline and circle only appear over the already
      // opaque rounded area.
      paint.setAntiAlias(true);
      paint.setColor(strokeColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(strokeWidthPx);
      canvas.drawRoundRect(rectF, rxPx, rxPx, paint);

      paint.setStrokeWidth(strokeWidthPx * 2);
      canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5, paint);
      return output;
    }
    catch (OutOfMemoryError e) {
      Toast.makeText(context, context.getString(R.string.low_memory), Toast.LENGTH_SHORT).show();
      Timber.e(e);
      return null;
    }
  }

  public static PointF polarToPoint(int x0, float t, float l) {
    // x0·l is the radius and t the angle in radians, taken from the origin. With x0 = 2, l = 5 and
    // t = 0, the result is (10, 0).
    float x = (float) (x0 * Math.cos(t) * l);
    float y = (float) (x0 * Math.sin(t) * l);
    return new PointF(x, y);
  }

  public static int weightedAverage(int x1, int x2, int y1, int y2) {
    // x1 and x2 weight y1 and y2, and integer division truncates. With (1, 3, 10, 20), (10 + 60) /
    // 4 gives 17. Weights summing to zero throw ArithmeticException.
    return (y1 * x1 + y2 * x2) / (x1 + x2);
  }

  public static void scaleRect(org.opencv.core.Rect mRect, float scale) {
    // The rect is changed in place, and its int fields truncate. An x of 101 scaled by 2.5 becomes
    // 40.
    mRect.x /= scale;
    mRect.y /= scale;
    mRect.width /= scale;
    mRect.height /= scale;
  }
}
