/*
 * Rotates and crops an OpenCV image and lets the user drag a red crop rectangle by its center or
 * by any of its corners. The fields rect, needRotate and needCrop are shared by three paths. The
 * touch listener moves and resizes rect and keeps it inside mDst. drawGui outlines rect over the
 * view. process applies any pending rotation, then any pending crop, to the destination Mat and
 * clears each flag after use, so each one acts only once. The remaining overrides pass the image
 * through unchanged or report no region of interest.
 */
package com.velvoro.fix.engine.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.Tools;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;

public class TransformTool extends CVBaseTool {

	private LinearLayout toolLayout;
	/**
	 * When true, process rotates the next Mat it receives once and then sets this back to false.
	 */
	private boolean needRotate = false;
	private boolean needCrop = false;
	/**
	 * Crop box in mDst pixel coordinates, used by drawGui, the touch listener and process; while
	 * it is null, nothing is drawn and touches change nothing.
	 */
	private Rect rect = null;
	private LinearLayout linearLayout;
	private View.OnTouchListener onTouchListener;

	public TransformTool(Context context, Tools.TOOLS_TYPE type, LinearLayout linearLayout) {
		this.linearLayout = linearLayout;
		TYPE = type;
		onTouchListener = new TransformToolTouchListener();
	}

	@Override
	public Bitmap getMaskedImage(Bitmap src) {
		return src;
	}

	@Override
	public android.graphics.Rect getROIRect() {
		return null;
	}

	@Override
	public void resetROIRect() {
	}

	@Override
	public View.OnTouchListener getTouchListener() {
		return onTouchListener;
	}

	@Override
	public void drawGui(Canvas c, Matrix dm) {
		super.drawGui(c, dm);
		// Concatenating the display matrix maps the rectangle's image coordinates onto the view
		// before the four edges are drawn.
		c.concat(dm);
		if (rect != null) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setStrokeWidth(6);
			p.setColor(Color.RED);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeJoin(Paint.Join.ROUND);
			c.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height, p);
			c.drawLine(rect.x, rect.y, rect.x + rect.width, rect.y, p);
			c.drawLine(rect.x + rect.width, rect.y + rect.height, rect.x, rect.y + rect.height, p);
			c.drawLine(rect.x + rect.width, rect.y + rect.height, rect.x + rect.width, rect.y, p);
		}
		c.restore();
	}

	@Override
	public Mat process(Mat Rgba, Mat dst, Rect bounding) {
		if (needRotate) {
			// Transposing and then flipping around the x axis turns the image a quarter turn
			// counterclockwise: the source's top-right pixel ends up at the top-left.
			Core.transpose(dst, dst);
			Core.flip(dst, dst, 0);
			needRotate = false;
		}
		if (needCrop && rect != null) {
			// submat gives a view of dst limited to rect; clearing rect afterwards makes the crop
			// happen only once.
			dst = dst.submat(rect);
			needCrop = false;
			rect = null;
		}
		return dst;
	}

	@Override
	public boolean lockPanMode() {
		return true;
	}

	private class TransformToolTouchListener implements View.OnTouchListener {
		private int prevX;
		private int prevY;
		ModeMove modeMove;

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event even with no rectangle, so other listeners never
			// see it.
			if (rect == null) return true;
			// Smallest allowed side of the box is a quarter of the shorter image side, for example
			// 150 for an 800x600 image.
			int minW = Math.min(mDst.width(), mDst.height()) / 4;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					if (event.getPointerCount() == 1) {
						prevX = (int) event.getX();
						prevY = (int) event.getY();
						// pick the nearest handle: center or one of the four corners
						double r0 = Math.hypot(prevX - rect.x - rect.width / 2, prevY - rect.y - rect.height / 2);
						double rlt = Math.hypot(prevX - rect.x, prevY - rect.y);
						double rlb = Math.hypot(prevX - rect.x, prevY - rect.y - rect.height);
						double rrt = Math.hypot(prevX - rect.x - rect.width, prevY - rect.y);
						double rrb = Math.hypot(prevX - rect.x - rect.width, prevY - rect.y - rect.height);
						// The comparisons are strict, so on equal distances the earlier candidate
						// wins, with the center first.
						double minR = r0;
						modeMove = ModeMove.CENTER;
						if (minR > rlt) {
							minR = rlt;
							modeMove = ModeMove.LEFT_TOP;
						}
						if (minR > rlb) {
							minR = rlb;
							modeMove = ModeMove.LEFT_BOTTOM;
						}
						if (minR > rrt) {
							minR = rrt;
							modeMove = ModeMove.RIGHT_TOP;
						}
						if (minR > rrb) {
							modeMove = ModeMove.RIGHT_BOTTOM;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (event.getPointerCount() == 1) {
						// This is the offset since the last handled event; prevX and prevY are
						// reset at the end so each move applies only its own delta.
						int newX = (int) (event.getX() - prevX);
						int newY = (int) (event.getY() - prevY);
						// tl() and br() return new points, so the edits below reach rect only when
						// it is rebuilt.
						Point tl = rect.tl();
						Point br = rect.br();
						if (modeMove == ModeMove.CENTER) {
							// The shift is clamped so the whole box stays inside the image: with
							// width 800 and br.x at 780, a drag of +50 moves it by 20.
							newX = newX > 0 ? (int) Math.min(newX, mDst.width() - br.x) : (int) Math.max(newX, -tl.x);
							newY = newY > 0 ? (int) Math.min(newY, mDst.height() - br.y) : (int) Math.max(newY, -tl.y);
							tl.x += newX;
							tl.y += newY;
							br.x += newX;
							br.y += newY;
						} else if (modeMove == ModeMove.LEFT_TOP) {
							tl.x += newX;
							tl.y += newY;
						} else if (modeMove == ModeMove.LEFT_BOTTOM) {
							tl.x += newX;
							br.y += newY;
						} else if (modeMove == ModeMove.RIGHT_TOP) {
							br.x += newX;
							tl.y += newY;
						} else if (modeMove == ModeMove.RIGHT_BOTTOM) {
							br.x += newX;
							br.y += newY;
						}
						// Restores the minimum width by pushing back the edge being dragged; for
						// the left handles that is the left edge, otherwise the right edge.
						if (br.x - tl.x < minW) {
							if (modeMove == ModeMove.LEFT_TOP || modeMove == ModeMove.LEFT_BOTTOM) {
								tl.x = br.x - minW;
							} else {
								br.x = tl.x + minW;
							}
						}
						if (br.y - tl.y < minW) {
							if (modeMove == ModeMove.LEFT_TOP || modeMove == ModeMove.RIGHT_TOP) {
								tl.y = br.y - minW;
							} else {
								br.y = tl.y + minW;
							}
						}
						// Final clamp to the image bounds leaves at least minW between each corner
						// and the far edge.
						tl.x = Math.min(Math.max(0, tl.x), mDst.width() - minW);
						tl.y = Math.min(Math.max(0, tl.y), mDst.height() - minW);
						br.x = Math.min(Math.max(minW, br.x), mDst.width());
						br.y = Math.min(Math.max(minW, br.y), mDst.height());
						rect = new Rect(tl, br);
						prevX = (int) event.getX();
						prevY = (int) event.getY();
						invalidate(null);
					}
					break;
			}
			return true;
		}
	}

	@Override
	public void recycle() {
		super.recycle();
		if (linearLayout != null) {
			// Posting defers the removal to the layout's message queue, so toolLayout is detached
			// and cleared after recycle returns.
			linearLayout.post(new Runnable() {

				@Override
				public void run() {
					linearLayout.removeView(toolLayout);
					toolLayout = null;
				}
			});
		}
	}

	enum ModeMove {
		CENTER,
		LEFT_TOP,
		LEFT_BOTTOM,
		RIGHT_TOP,
		RIGHT_BOTTOM
	}
}
