/*
 * Lets the user push image content in the direction of a one-finger drag. The touch handler
 * records the start and end points and draws arrows along the drag while it is in progress. On
 * release it marks the drag for processing. processMat then computes a capped offset from the drag
 * vector and has JniTools.reshapeTool warp result around the start point with the current radius.
 * It edits result in place and clears the drag flag, so each drag is applied once. setStrength
 * ties the radius to the circle overlay's size.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.tools.ImageTools;
import com.talmenia.JniTools;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.util.FaceLandmarkDrawer;


import org.opencv.core.Mat;

public class ReshapeTool extends MatImageTool {

	private int radius;

	private int startX = 0;
	private int startY = 0;

	private int endX = 0;
	private int endY = 0;

	/**
	 * Set on finger release, or during a move when pending is true; processMat applies the drag
	 * and clears it.
	 */
	private boolean dragging = false;
	/**
	 * Controls whether drawOverlay shows arrows; cleared on release, set again on touch down or
	 * move.
	 */
	private boolean visible2 = true;
	/**
	 * Makes setStrength skip the fill preview on its first call.
	 */
	private boolean firstChange = true;
	private boolean pending = false;
	private final CircleOverlay circleOverlay;

	public ReshapeTool(Context context, CircleOverlay circleOverlay) {
		dirty = true;
		overlay = ToolType.RESHAPE;
		CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;

		this.circleOverlay = circleOverlay;
		// The radius starts from the overlay's circle radius until setStrength recomputes it.
		this.radius = (int) circleOverlay.getCircleRadius();

		scaleY = 0.6F;
	}

	private void drawArrows(Canvas canvas) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		PointF p1 = new PointF(startX, startY);
		PointF p2 = new PointF(endX, endY);
		double dist = FaceLandmarkDrawer.distanceBetween(p1, p2);
		// Drags shorter than 15 units draw no arrows.
		if (dist < 15) return;

		// For example, a 250-unit drag gives (int) 2.5 + 2 = 4 arrows; the count never exceeds 20.
		int numArrows = Math.min((int) (dist / 100.0d) + 2, 20);
		float angle = ImageTools.angleBetween(p1, p2);
		for (int i = 0; i < numArrows; i++) {
			drawArrowHead(canvas, paint, i, numArrows, angle);
		}
	}

	private void drawArrowHead(Canvas canvas, Paint paint, int pos, int size, float angle) {
		int invPos = size - pos;
		// Each arrow is placed between start and end by the weights pos and size - pos, so arrows
		// spread along the drag line.
		int cX = ImageTools.weightedAverage(pos, invPos, startX, endX);
		int cY = ImageTools.weightedAverage(pos, invPos, startY, endY);
		float ratio = (float) (Math.sqrt(3) / 2);
		// The head is a triangle built from the origin and three points from polarToPoint: two a
		// quarter turn (π/2 radians) either side of the drag angle with factor 0.5, and one along
		// the angle with factor √3/2.
		PointF sideA = ImageTools.polarToPoint(radius, angle - 1.5707964f, 0.5f);
		PointF sideB = ImageTools.polarToPoint(radius, angle, ratio);
		PointF sideC = ImageTools.polarToPoint(radius, angle + 1.5707964f, 0.5f);

		Path arrowHead = new Path();
		arrowHead.moveTo(0, 0);
		arrowHead.lineTo(sideA.x, sideA.y);
		arrowHead.lineTo(sideB.x, sideB.y);
		arrowHead.lineTo(sideC.x, sideC.y);
		arrowHead.lineTo(0, 0);
		arrowHead.offset(cX, cY);
		arrowHead.close();

		// Opacity falls with position; with 4 arrows the alphas are 255, 192, 128 and 64.
		paint.setAlpha(255 - (int) (pos * ((255F - 0) / size)));
		canvas.drawPath(arrowHead, paint);
	}

	@Override
	public void init() {
	}

	@Override
	public void setStrength(int strength) {
		// For example, a circle size of 200 and a strength of 50 give radius 100, and the fill
		// preview then uses (int) (100 / 1.5) = 66.
		this.radius = (int) ((circleOverlay.getCircleSize() / 100F) * strength);
		if (!firstChange) circleOverlay.drawFill((int) (radius / 1.5F));
		firstChange = false;
		Timber.d("setVerticalIntensity radius_changed %s", radius);
	}

	@Override
	public Mat processMat(Mat source, Mat result, org.opencv.core.Rect point) {

		// Nothing happens without a positive radius, a finished drag and a result matrix; result
		// is edited in place and returned.
		if (radius > 0 && dragging && result != null) {

			int dx = endX - startX;
			int dy = endY - startY;

			// Normalized translation, moves at most radius/5
			double centerX = ((double) dx) / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
			double centerY = ((double) dy) / Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
			// For example, a drag of (300, 400) has length 500 and unit vector (0.6, 0.8). With
			// radius 50 the factor is min(16.67, 10) = 10, so the offset passed on is (6, 8).
			double factor = Math.min(Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) / 30, radius / 5f);
			centerX *= factor;
			centerY *= factor;

			JniTools.reshapeTool(result.getNativeObjAddr(), radius, (int) centerX, (int) centerY, startX, startY);

			// Clearing the flag keeps later calls from warping the same drag again until the next
			// release or pending move.
			dragging = false;
		}

		return result;
	}


	@Override
	public Bitmap render(Bitmap destination) {
		return destination;
	}

	@Override
	public View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	private final View.OnTouchListener touchListener = new TouchHandler();

	private class TouchHandler implements View.OnTouchListener {
		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			// Masking drops the pointer index bits so that only the action type is compared.
			int touchAction = event.getAction() & MotionEvent.ACTION_MASK;
			switch (touchAction) {
				case MotionEvent.ACTION_UP:
					// A one-finger release hides the arrows and requests a processing pass with
					// the final end point.
					if (event.getPointerCount() == 1) {
						visible2 = false;
						dragging = true;
						visible = true;
						notifyBounds(null);
						return true;
					}
					break;
				case MotionEvent.ACTION_DOWN:
					// Touch down puts start and end at the same point, so no arrows show until the
					// finger moves.
					if (event.getPointerCount() == 1) {
						dragging = false;
						visible2 = true;
						startX = (int) event.getX();
						startY = (int) event.getY();
						endX = (int) event.getX();
						endY = (int) event.getY();
						notifyBounds(null);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1) {
						visible2 = true;
						// During a move, a processing pass is requested only when setPending(true)
						// has been called; otherwise any earlier drag flag is cleared.
						dragging = pending;
						endX = (int) event.getX();
						endY = (int) event.getY();
						notifyBounds(null);
						return true;
					}
					break;
			}
			return false;

		}

	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	@Override
	public void drawOverlay(Canvas c, Matrix screenMatrix) {
		super.drawOverlay(c, screenMatrix);

		if (visible2) {
			c.concat(screenMatrix);
			// Arrows are drawn only when neither end coordinate is 0 and the end point has moved
			// off the start point.
			if (endX != 0 && endY != 0) {
				if (startX != endX || startY != endY) {
					drawArrows(c);
				}
			}
		}
	}

	@Override
	public Rect getBounds() {
		return null;
	}
}
