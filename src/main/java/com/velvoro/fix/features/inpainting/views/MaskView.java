/*
 * Touch-drawing image view that records finger strokes as paths, draws them over its image and can
 * export them as a mask bitmap. Finished strokes go into parallel lists of paths and widths, while
 * the stroke in progress lives in currentPath. One Paint draws every stroke, so its color and
 * alpha apply to all strokes at draw time. A MagnifierLayer built in init is recentred and given
 * the current path on each touch.
 */
package com.velvoro.fix.features.inpainting.views;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.inpainting.MagnifierLayer;

import java.util.ArrayList;


public class MaskView extends AppCompatImageView implements MagnifierHelper {

	/**
	 * trailPaths and trailWidths are parallel lists: index i in one matches index i in the other,
	 * and ACTION_UP appends to both together.
	 */
	public ArrayList<Path> trailPaths = new ArrayList<>();
	public ArrayList<Integer> trailWidths = new ArrayList<>();
	public Path currentPath = new Path();
	private Paint paint = new Paint();
	private int trailColor = Color.WHITE;
	/**
	 * Brush Properties.
	 */
	private int trailWidth = 20;
	/**
	 * Alpha is on a 0–255 scale, so 100 draws strokes at about 39% opacity.
	 */
	private int alphaLevel = 100;

	public TransparentCanvas toolsCanvas;

	private MagnifierLayer overlay;
	public View buttonApply;

	@Override
	public void setMagnifier(HorSquareImageView magnific) {
		overlay.setMagnifier(magnific);
	}

	public MaskView(Context context) {
		super(context);
		init(context);
	}

	public MaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		Paint localPaint = new Paint();
		localPaint.setStyle(Paint.Style.FILL);
		localPaint.setColor(0x0);

		/*
		 * Configure the paint.
		 */
		configurePaint();

		overlay = new MagnifierLayer(context);
		overlay.setPaint(paint);
		overlay.setPath(currentPath);
	}


	/**
	 * Set up paint properties.
	 */
	private void configurePaint() {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(trailColor);
		// setColor also replaces the alpha, so alpha has to be applied after it; in the reverse
		// order the opaque white would leave strokes fully opaque.
		paint.setAlpha(this.alphaLevel);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(trailWidth);
	}

	/**
	 * Apply color change to trails.
	 */
	private void applyTrailColor() {
		paint.setColor(trailColor);
		paint.setAlpha(alphaLevel);
	}

	/**
	 * Apply change to trail width.
	 */
	private void applyTrailWidth() {
		paint.setStrokeWidth(trailWidth);
	}

	public int getAlphaLevel() {
		return alphaLevel;
	}

	public int getTrailWidth() {
		return trailWidth;
	}

	public void clear() {
		clearTrails();
		invalidate();
	}

	public void lineTo(float x, float y) {
		currentPath.lineTo(x, y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The width is reset because the trail loop below leaves the paint at the last trail's
		// width.
		paint.setStrokeWidth(trailWidth);
		canvas.drawPath(currentPath, paint);

		for (int i = 0; i < trailPaths.size(); i++) {
			Path path = trailPaths.get(i);
			int width = trailWidths.get(i);
			paint.setStrokeWidth(width);
			canvas.drawPath(path, paint);
		}


		if (overlay != null) {
			// Drawn last so the magnifier sits above both the image and the strokes.
			overlay.drawOverlay(canvas, getImageMatrix());
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		// The path is handed over again on each event because ACTION_UP replaces currentPath with
		// a new object.
		overlay.setCenter((int) x, (int) y);
		overlay.setPath(currentPath);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				Timber.d("ACTION_DOWN: x %s, y %s", x, y);
				if (event.getPointerCount() == 1) {
					if (buttonApply!=null) buttonApply.setVisibility(View.INVISIBLE);
					if (toolsCanvas != null) {
						CircleOverlay.clearCanvas(toolsCanvas);
					}
					this.setVisibility(View.VISIBLE);
					moveTo(event.getX(), event.getY());
					// A moveTo followed by a lineTo at the same point lets a plain tap leave a
					// round dot, thanks to the round cap.
					lineTo(event.getX(), event.getY());
				}
				invalidate();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (event.getPointerCount() == 1)
					lineTo(event.getX(), event.getY());
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP: {
				Timber.d("ACTION_UP: x %s, y %s", x, y);
				if (event.getPointerCount() == 1) {
					if (buttonApply!=null) buttonApply.setVisibility(View.VISIBLE);
					// The finished Path object itself is stored, and a fresh one is assigned below
					// so that later strokes do not extend it.
					trailPaths.add(currentPath);
					trailWidths.add(trailWidth);
				}
				invalidate();
				// This runs even when the single-pointer check fails, and in that case the stroke
				// is dropped.
				currentPath = new Path();
				break;
			}
		}

		// Returning true claims the gesture so that MOVE and UP events keep arriving.
		return true;
	}

	public boolean isEmpty() {
		return trailPaths.isEmpty() && trailWidths.isEmpty();
	}

	public void moveTo(float x, float y) {
		currentPath.moveTo(x, y);
	}

	public void setAlphaLevel(int level) {
		// The value is only stored; the paint picks it up at the next setTrailColor or
		// exportBitmap.
		alphaLevel = level;
	}


	public void setButtonApply(View buttonApply) {
		this.buttonApply = buttonApply;
	}

	public void setFullOpacity() {
		alphaLevel = 255;
	}

	public void setPaintColor(int color) {
		// Changes the paint without touching trailColor, so a later setTrailColor or exportBitmap
		// brings trailColor back.
		paint.setColor(color);
	}

    public void setSourceBitmap(Bitmap bitmap) {
        overlay.loadBitmap(bitmap);
    }

	public void setToolsCanvas(TransparentCanvas toolsCanvas) {
		this.toolsCanvas = toolsCanvas;
	}

	/**
	 * Set method for trail color.
	 */
	public void setTrailColor(int colorValue) {
		trailColor = colorValue;
		applyTrailColor();
	}

	/**
	 * Set method for trail width.
	 */
	public void setTrailWidth(int widthVal) {
		trailWidth = widthVal;
		applyTrailWidth();
	}

	public void release() {
		if (overlay != null) {
			overlay.reset();
		}
	}

	public void clearTrails() {
		// Does not invalidate; use clear to repaint as well.
		currentPath.reset();
		trailPaths.clear();
		trailWidths.clear();
	}

	public Bitmap exportBitmap(boolean invert) {
		Timber.d("TrailView_size: this.getWidth() %s, this.getHeight() %s", this.getWidth(), this.getHeight());
		int tmpColor = trailColor;
		trailColor = Color.WHITE;
		if (invert) {
			trailColor = Color.BLACK;
		}
		// Opaque white or black also sets alpha to 255, so exported strokes ignore alphaLevel;
		// draw then renders the whole view, image included.
		paint.setColor(trailColor);
		// The view must be laid out first: with a width or height of 0, createBitmap throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (invert) {
			canvas.drawColor(Color.WHITE);
		}
		this.draw(canvas);
		trailColor = tmpColor;
		// Restores both color and alpha, since the setColor above overwrote the alpha.
		applyTrailColor();
		return bitmap;
	}

}
