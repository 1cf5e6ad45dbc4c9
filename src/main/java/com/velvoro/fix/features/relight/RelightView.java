/*
 * Lets the user drag a light marker over a face. setPointsInView derives a light center, a marker
 * radius and an ellipse framing the face from the landmark points. Each touch stores the finger
 * position and requests a redraw. onDraw calls drawRelight, which snaps the marker onto the
 * ellipse when the touch falls outside it and warps the marker with a perspective matrix; the
 * optional seek bar scales the horizontal warp. It then reports the light angle relative to the
 * ear-to-ear line, and the touch state, to the listener. Nothing is drawn over the base image
 * before setPointsInView runs.
 */
package com.velvoro.fix.features.relight;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.util.ByteUtil;
import com.velvoro.fix.util.EllipseUtils;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;


public class RelightView extends AppCompatImageView {
  private DashPathEffect dashEffect = new DashPathEffect(new float[]{10, 10}, 0);

  // for dragging:================================================================
  private boolean movementLocked = false;
  /**
   * touchState holds one of these values and is passed unchanged to RelightListener; TOUCH_ABORT
   * is only its initial value, since no touch action sets it.
   */
  private static final int TOUCH_START = 0, TOUCH_MOVE = 1, TOUCH_END = 2, TOUCH_ABORT = -1;
  private int touchState = TOUCH_ABORT;
  /**
   * Last touch position in view pixels, truncated to int. The Prev pair holds the position from
   * the previous drawRelight so that the drag direction can be found.
   */
  private int xPos = 0, yPos = 0;
  private int xPosPrev = 0, yPosPrev = 0;

  // here we stores our drawing:===================================================
  private Paint linePaint, textPaint;

  // here we store points of landmarks:
  private PointF[] points;
  /**
   * Angle of the line from the first to the last jaw point, subtracted in onDraw so the reported
   * light angle follows the face's tilt.
   */
  private float angleBetweenEars;
  private PointF firstPoint, bottomPoint, endPoint;

  // points of drawing circle======================================================
  private PointF lightCenter;
  /**
   * Size of the drawn marker and the base for its step and perspective amounts.
   */
  private int radius;

  private PointF trackedCenter;

  // drawing of ellipse============================================================
  private Paint ovalPaint;
  private RectF ellipseBounds;
  private float ellipseTop;
  private float ellipseRadiusA, ellipseRadiusB;

  // colors and pencils============================================================
  private int accentColor;

  // drawing of light==============================================================
  private Matrix matrix;

  // listeners:====================================================================
  private RelightListener relightListener = null;

  // seekbar:======================================================================
  private IndicatorSeekBar seekBar;

  public RelightView(Context context) {
    super(context);
    initView(context);
  }

  public RelightView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public RelightView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Uses whatever style and color ovalPaint currently holds, so callers set the paint first.
   */
  private void drawEllipse(Canvas canvas, float x, float y, int radiusX, int radiusY) {
    canvas.drawOval(x - radiusX, y - radiusY, x + radiusX, y + radiusY, ovalPaint);
  }

  // Here we will work with bitmap of relight as sticker.
  private void drawRelight(Canvas canvas, float xPos, float yPos) {
    // calc distance between drags
    int deltaPerspective = 1;

    // The xPos and yPos parameters shadow the fields; this.xPos is the stored touch. Step sizes
    // scale with the marker: radius 40 gives x steps of 2 and y steps of 4.
    int xsignum = radius / 20;
    int ysignum = radius / 10;

    // An axis steps in the drag direction only when the finger moved more than one pixel since the
    // last draw: xPosPrev 100 to xPos 105 gives deltaX = 2 at radius 40, while a one-pixel move
    // gives 0.
    int deltaX = this.xPos - xPosPrev > deltaPerspective ? xsignum : this.xPos - xPosPrev < -deltaPerspective ? -xsignum : 0;
    int deltaY = this.yPos - yPosPrev > deltaPerspective ? ysignum : this.yPos - yPosPrev < -deltaPerspective ? -ysignum : 0;

    Timber.d("xPos %s, xPosPrev %s", this.xPos, xPosPrev);
    Timber.d("yPos %s, yPosPrev %s", this.yPos, yPosPrev);
    Timber.d("deltaX %s, deltaY %s", deltaX, deltaY);

    double relightAngle = ImageTools.angleOf(lightCenter.x, lightCenter.y, xPos, yPos);
    Timber.d("relightAngle %s, degrees %s", relightAngle, Math.toDegrees(relightAngle));

    // Get closest point on ellipse to xPos, yPos.
    float A = xPos - lightCenter.x;
    float B = yPos - lightCenter.y;
    // lambda scales the offset so the point lands on the ellipse along the ray from lightCenter
    // through the touch. With semi-axes 100 and 150 and offset (200, 0), lambda = 15000 / 30000 =
    // 0.5, giving offset (100, 0).
    double lambda = ellipseRadiusA * ellipseRadiusB / Math.sqrt(Math.pow(ellipseRadiusB * A, 2) + Math.pow(ellipseRadiusA * B, 2));
    // points which is closest on ellipse
    float e_xPos = lightCenter.x + (float) (lambda * A);
    float e_yPos = lightCenter.y + (float) (lambda * B);

    // trackedCenter accumulates these steps frame by frame and goes back to lightCenter in
    // setPointsInView.
    trackedCenter.offset(deltaX, deltaY);

    // point to center
    double d = EllipseUtils.distanceToCenter(xPos, yPos, ellipseBounds);
    // Inside the ellipse, the offset from the center is rebuilt from EllipseUtils's distance and
    // the touch angle.
    double new_xPos = d * Math.cos(relightAngle);
    double new_yPos = d * Math.sin(relightAngle);

    boolean insideEllipse = EllipseUtils.isInsideEllipse(xPos, yPos, ellipseBounds);
    if (!insideEllipse) { // outside: snap to the ellipse
      new_xPos = e_xPos - lightCenter.x; // move to close point of finger
      new_yPos = e_yPos - lightCenter.y;
      // Only the local copies move. The fields keep the raw finger position, which the next step
      // test and onDraw's angle still use.
      xPos = e_xPos; // begin drawing on close point of finger
      yPos = e_yPos;
    }

    final int r = radius;

    // linear transform
    matrix.reset();

    // Offsets normalised by the semi-axes; for a point on the ellipse both lie in -1..1, and the
    // topmost point gives dx = 0, dy = -1.
    float dx = (float) (new_xPos / ellipseRadiusA);
    float dy = (float) (new_yPos / ellipseRadiusB);
    float signX = (float) Math.signum(new_xPos);
    float signY = (float) Math.signum(new_yPos);

    // Radius 40 gives a factor of 33.
    int factor = (int) (r / 1.2);

    Timber.d("verticalRatio %s", dy);
    Timber.d("verticalSign %s", signY);
    Timber.d("horizontalRatio %s", dx);
    Timber.d("horizontalSign %s", signX);
    Timber.d("Perspective_factor %s", factor);

    // SRC rect
    float srcx1 = xPos - r;
    float srcy1 = yPos - r;

    float srcx2 = xPos - r;
    float srcy2 = yPos + r;

    float srcx3 = xPos + r;
    float srcy3 = yPos - r;

    float srcx4 = xPos + r;
    float srcy4 = yPos + r;

    // top, bottom, left and right are drawed according to position of point
    // perspective by x and y
    float perspectiveVertical = (factor / 2.f) * Math.abs(dy) * signY;
    float perspectiveHorizontal = (factor / 2.f) * Math.abs(dx) * signX;
    // upper is non-zero only when the point lies above the center, and lower only when it lies
    // below; both come out as non-negative magnitudes. left and right split the horizontal value
    // the same way. At the topmost point, upper = 16.5 and lower = 0.
    float upperPerspective = Math.min(perspectiveVertical, 0) * signY;
    float lowerPerspective = Math.max(perspectiveVertical, 0) * signY;

    // transformed to positive
    float leftPerspective = Math.min(perspectiveHorizontal, 0) * signX;
    float rightPerspective = Math.max(perspectiveHorizontal, 0) * signX;

    Timber.d("upperPerspective %s", upperPerspective);
    Timber.d("lowerPerspective %s", lowerPerspective);
    Timber.d("leftPerspective %s", leftPerspective);
    Timber.d("rightPerspective %s", rightPerspective);

    // value for defense of perspective when we reached maximum or minimum progress of seekbar
    float scale = 0.5f;

    // Progress 50 keeps the horizontal warp at its base size, 100 doubles it and 0 removes it,
    // because the left and right terms are multiplied by 2 * scale. Without a bar, scale stays
    // 0.5, the same as the base size.
    if (seekBar != null)
      scale = seekBar.getProgress() / 100f;

    // DST rect
    float dstx1 = srcx1 + (upperPerspective + leftPerspective * 1 * 2 * scale) * 1;
    float dsty1 = srcy1 + (upperPerspective + leftPerspective * 1 * 2 * scale) * 1;

    float dstx2 = srcx2 + (leftPerspective * 1 * 2 * scale + lowerPerspective) * 1;
    float dsty2 = srcy2 - (leftPerspective * 1 * 2 * scale + lowerPerspective) * 1;

    float dstx3 = srcx3 - (upperPerspective + rightPerspective * 1 * 2 * scale) * 1;
    float dsty3 = srcy3 + (upperPerspective + rightPerspective * 1 * 2 * scale) * 1;

    float dstx4 = srcx4 - (lowerPerspective + rightPerspective * 1 * 2 * scale) * 1;
    float dsty4 = srcy4 - (lowerPerspective + rightPerspective * 1 * 2 * scale) * 1;

    float[] src = new float[]{srcx1, srcy1, srcx2, srcy2, srcx3, srcy3, srcx4, srcy4};
    float[] dst = new float[]{dstx1, dsty1, dstx2, dsty2, dstx3, dsty3, dstx4, dsty4};

    // Four point pairs (src.length >> 1) let setPolyToPoly build a full perspective transform that
    // maps the square around the marker onto the warped quad; its success flag is only logged.
    Timber.d("poly_transformation? %s, src.length >> 1 = %s", matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1), src.length >> 1);

    // setMatrix replaces the canvas's current transform rather than combining with it.
    canvas.setMatrix(matrix);

    // Style and color are reset on every call, because the outline drawn below leaves ovalPaint on
    // STROKE and yellow.
    ovalPaint.setStyle(Paint.Style.FILL);
    ovalPaint.setColor(Color.WHITE);
    ovalPaint.setAlpha(100);
    // A white fill at alpha 100 of 255, then a 3-pixel yellow ring of the same radius, both drawn
    // under the warp.
    drawEllipse(canvas, xPos, yPos, r, r);

    ovalPaint.setColor(Color.YELLOW);
    ovalPaint.setStyle(Paint.Style.STROKE);
    ovalPaint.setStrokeWidth(3f);
    drawEllipse(canvas, xPos, yPos, r, r);

    // Saved after drawing so the next frame's step compares against this one; ACTION_DOWN also
    // sets them, so a new touch starts with no step.
    xPosPrev = this.xPos;
    yPosPrev = this.yPos;
  }

  private void initView(Context context) {
    // Must be read before initLinePaint, which copies it into linePaint.
    accentColor = ContextCompat.getColor(context, R.color.compare_btn_background_orange);

    matrix = new Matrix();

    Drawable originDrawable = ContextCompat.getDrawable(context, R.drawable.icon_flashlight);
    ByteUtil.drawableToBitmap(originDrawable);

    initLinePaint();

    initTextPaint();

    initOvalPaint();
  }

  private void initOvalPaint() {
    ovalPaint = new Paint();
    ovalPaint.setAntiAlias(true);
  }

  private void initTextPaint() {
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setFilterBitmap(true);
    textPaint.setDither(true);
    textPaint.setColor(Color.BLACK);
    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

    // 18 is scaled by display density, e.g. 54 px at density 3.
    float scale = getResources().getDisplayMetrics().density;
    final float textSize = 18f;
    textPaint.setTextSize(scale * textSize);

    textPaint.setTextAlign(Paint.Align.CENTER);
  }

  private void initLinePaint() {
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(5);
    linePaint.setPathEffect(dashEffect);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setColor(accentColor);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Timber.d("drawing_relight");

    // Every derived field comes from setPointsInView, so until it runs only the base image is
    // drawn.
    if (points == null) {
      Timber.d("no_landmarks");
      return;
    }

    // Measured from lightCenter to the raw finger position in the fields, before any snapping in
    // drawRelight, then made relative to the ear line.
    double relightAngle = (double) ImageTools.angleOf(lightCenter.x, lightCenter.y, xPos, yPos) - angleBetweenEars;

    drawRelight(canvas, xPos, yPos);

    // Reported after every draw, so redraws from the seek bar also notify the listener with the
    // current touch state.
    if (relightListener != null)
      relightListener.onRelightChanged(relightAngle, touchState);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves the event unconsumed, so the view neither moves the marker nor claims
    // the gesture.
    if (movementLocked) {
      return false;
    }

    float x = event.getX();
    float y = event.getY();

    // Every action updates the position, including ones the switch below ignores.
    xPos = (int) x;
    yPos = (int) y;

    // Actions outside these three, such as cancel, leave touchState unchanged and request no
    // redraw.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        xPosPrev = xPos;
        yPosPrev = yPos;
        Timber.d("ACTION_DOWN: x %s, y %s", x, y);
        touchState = TOUCH_START;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        touchState = TOUCH_MOVE;
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        Timber.d("ACTION_UP: x %s, y %s", x, y);
        touchState = TOUCH_END;
        invalidate();
        break;
    }

    // Consuming every unlocked event, including the initial down, keeps the following move and up
    // events coming to this view.
    return true;
  }

  /**
   * The bar's progress is read on each draw. This replaces any listener already on the bar, and
   * the argument must not be null, since it is dereferenced at once.
   */
  public void setIndicatorSeekBar(IndicatorSeekBar seekBar) {
    this.seekBar = seekBar;
    this.seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
      @Override
      public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

      }

      @Override
      public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

      }

      @Override
      public void onSeeking(SeekParams seekParams) {
        // drawing with this new params:
        invalidate();
      }
    });
  }

  public void setLockMovement(boolean enabled) {
    this.movementLocked = enabled;
  }

  /**
   * Expects at least 17 points, reading indices 0, 8 and 16, and recomputes every derived field
   * from them.
   */
  public void setPointsInView(PointF[] points) {
    // jaw points:
    this.points = points;

    firstPoint = points[0];
    bottomPoint = points[8];
    endPoint = points[16];

    Timber.d("firstPoint = %s", firstPoint);
    Timber.d("bottomPoint = %s", bottomPoint);
    Timber.d("endPoint = %s", endPoint);

    angleBetweenEars = ImageTools.angleBetween(firstPoint, endPoint);
    Timber.d("angle_between_ears: %s", Math.toDegrees(angleBetweenEars));

    // Midpoint of the outer jaw points: (100, 200) and (300, 200) give (200, 200), which serves
    // both as the marker's rest position and as the ellipse center.
    lightCenter = new PointF();
    lightCenter.x = (firstPoint.x + endPoint.x) * 0.5f;
    lightCenter.y = (firstPoint.y + endPoint.y) * 0.5f;

    // Starting the touch position at the center places the marker there on the first draw.
    xPos = (int) lightCenter.x;
    yPos = (int) lightCenter.y;

    trackedCenter = new PointF(lightCenter.x, lightCenter.y);

    // A fifth of the horizontal jaw span in whole pixels: a span of 203.7 truncates to 203, and
    // 203 / 5 gives 40.
    radius = (int) (endPoint.x - firstPoint.x);
    Timber.d("endPoint.x - firstPoint.x = radius: %s - %s = %s", endPoint.x, firstPoint.x, radius);
    radius /= 5;
    Timber.d("after division, radius: %s", radius);
    // The top mirrors the chin point across the center. With center (200, 200), chin (200, 350)
    // and end x 300, top = 50, semi-axes are 100 and 150, and the bounds run from (100, 50) to
    // (300, 350).
    ellipseTop = 2 * lightCenter.y - bottomPoint.y;
    ellipseRadiusA = endPoint.x - lightCenter.x;
    ellipseRadiusB = bottomPoint.y - lightCenter.y;
    Timber.d("ellipseRadiusA = %s", ellipseRadiusA);
    Timber.d("ellipseRadiusB = %s", ellipseRadiusB);

    ellipseBounds = new RectF(firstPoint.x, ellipseTop, endPoint.x, bottomPoint.y);

  }

  public void setRelightInterface(RelightListener relightListener) {
    this.relightListener = relightListener;
  }
}
