/*
 * Draws a single stroked path in a translucent mask colour, built point by point by outside calls.
 * moveTo starts a fresh trail, lineTo extends it and clear wipes it, and each of them asks for a
 * redraw. The view ignores touches itself, and getBoundsArea lets the caller measure how large the
 * current trail is.
 */
package com.velvoro.fix.ui.tool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.R;

/**
 * The trail view displays the mask trail.
 */
public final class TrailView extends View {
   private float maskRadius;
   private int maskColor;
   private int maskAlpha;
   private final Path trailPath;
   private final Paint maskPaint;

   public final float getMaskRadius() {
      return this.maskRadius;
   }

   public final void setMaskRadius(float radius) {
      this.maskRadius = radius;
      // The value is used directly as the stroke width, so with the default of 20 the drawn line
      // is 20 pixels wide.
      this.maskPaint.setStrokeWidth(radius);
      this.invalidate();
   }

   private final void setMaskColor(int color) {
      this.maskColor = color;
      this.maskPaint.setColor(color);
      this.invalidate();
   }

   private final void setMaskAlpha(int alpha) {
      this.maskAlpha = alpha;
      this.maskPaint.setAlpha(alpha);
      this.invalidate();
   }

   /**
    * Returns the area of the path's bounding box, not of the painted stroke; the bounds come from
    * the control points and leave out the stroke width. Example: moveTo(10, 10) then lineTo(50,
    * 30) gives 40 × 20 = 800, while an empty path or a perfectly horizontal line gives 0.
    */
   public final float getBoundsArea() {
      RectF bounds = new RectF();
      this.trailPath.computeBounds(bounds, false);
      return bounds.width() * bounds.height();
   }

   public final void moveTo(float x, float y) {
      // Resetting first makes each moveTo discard the previous trail instead of adding a new
      // contour.
      this.trailPath.reset();
      this.trailPath.moveTo(x, y);
      this.invalidate();
   }

   public final void lineTo(float x, float y) {
      // Without an earlier moveTo, the line starts from (0, 0), as Path does for a contour with no
      // start point.
      this.trailPath.lineTo(x, y);
      this.invalidate();
   }

   public final void clear() {
      this.trailPath.reset();
      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      if (!this.trailPath.isEmpty()) {
         canvas.drawPath(this.trailPath, this.maskPaint);
      }

   }

   @Override
   @SuppressLint({"ClickableViewAccessibility"})
   public boolean onTouchEvent(MotionEvent event) {
      // Returning false lets touches fall through to the views below, so the trail is driven only
      // by the method calls above.
      return false;
   }

   public TrailView(Context context) {
      this(context, null, 0);
   }

   public TrailView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public TrailView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.maskColor = context.getColor(R.color.maskColor);
      this.maskRadius = 20.0F;
      this.maskAlpha = 127;
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeJoin(Paint.Join.ROUND);
      paint.setStrokeCap(Paint.Cap.ROUND);
      paint.setColor(this.maskColor);
      // The alpha must be set after setColor, because setColor also sets the paint's alpha from
      // the colour; 127 out of 255 is about half opacity.
      paint.setAlpha(this.maskAlpha);
      paint.setStrokeWidth(this.maskRadius);
      this.maskPaint = paint;
      this.trailPath = new Path();
   }
}
