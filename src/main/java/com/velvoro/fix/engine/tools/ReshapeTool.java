/*
 * An interactive drag-to-warp tool. The touch listener records where a single finger goes down,
 * tracks it while it moves, and on lift arms needProcess and flags a history export. The next
 * process call hands the native reshape routine the start point, the brush radius and a shortened
 * drag vector, then disarms itself. While the finger is down, drawGui fills the shared magnifier
 * view with an enlarged, rounded crop of mDst around the touch-down point and draws a translucent
 * circle at the current finger position. The seek bar callbacks set the brush radius.
 */
package com.velvoro.fix.engine.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.JniTools.JniTools;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ReshapeTool extends CVBaseTool implements IFilterToolbarListener {
    TouchImageView userPhotoCanvas;
    Context context;
    FilterToolsBar filterToolsBar;
    /**
     * The start point comes from ACTION_DOWN and the end point is updated on every move. radius
     * stays -1 until the constructor reads the toolbar finger radius, and process does nothing
     * while it is zero or negative.
     */
    private int xPosStart = 0, yPosStart = 0, xPosEnd = 0, yPosEnd = 0, radius = -1;
    /**
     * needProcess becomes true only on ACTION_UP and is cleared after one native call, so each
     * drag applies exactly one warp. needDrawGui turns false on lift, which hides both the
     * magnifier and the circle.
     */
    private boolean needProcess = false;
    private boolean needDrawGui = true;
    /**
     * The magnifier centre is set only on ACTION_DOWN, so the crop stays on the drag's origin
     * while the finger moves.
     */
    private int xPos = 0, yPos = 0;
    private View.OnTouchListener onTouchListener;
    /**
     * Skips the size-preview circle on the first radius update, which is the initial seek bar sync
     * rather than a user change.
     */
    private boolean bFirst = true;

    public ReshapeTool(Context context, FilterToolsBar toolBarView, TouchImageView userPhotoCanvas) {
        super();
        this.context = context;
        this.userPhotoCanvas = userPhotoCanvas;
        bReshapeTouchFlag = true;
        TYPE = Tools.TOOLS_TYPE.RESHAPE;
        TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;
        FULL_SCREEN_TOOL = true;
        onTouchListener = new ReshapeToolTouchListener();
        filterToolsBar = toolBarView;
        radius = (int) toolBarView.getFingerRadius();
        setFilterToolsListener(this);
        intensityManual = 0.6f;
    }

    /**
     * Builds a copy of the bitmap with rounded corners and a border in the given color, plus a
     * ring at its centre. Corner and border sizes are given in dips and converted to pixels with
     * the screen density.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color, int cornerDips,
                                                int borderDips, float scaleFactor, Context ctx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderDips, ctx.getResources().getDisplayMetrics());
        int cornerSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerDips, ctx.getResources().getDisplayMetrics());

        Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);


        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        paint.setStyle(Paint.Style.FILL);
        // The canvas is first cleared to transparent and a white rounded rectangle is drawn as a
        // mask. SRC_IN then keeps the photo's pixels only where that mask is opaque, so the
        // corners end up transparent.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The border stroke is the converted width. The doubled width set afterwards only affects
        // the centre ring.
        paint.setStrokeWidth(borderSizePx);
        canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);
        paint.setStrokeWidth(borderSizePx * 2);

        // Add center point
        float centerWidth = rectF.width() /5;
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), centerWidth, paint);

        return output;
    }

    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);
        if (needDrawGui) {
            canvas.concat(matrix);
            // The crop is a square with sides of 2*mSize. On a 1200x960 image, mSize is 40, so the
            // square is 80x80 and centred on (xPos, yPos).
            int mSize = Math.min(mDst.width(), mDst.height()) / 24;
            org.opencv.core.Rect magRect = new org.opencv.core.Rect(xPos - mSize, yPos - mSize, 2 * mSize, 2 * mSize);
            Point tl = magRect.tl();
            Point br = magRect.br();
            // Shifts the square back inside the image without shrinking it. A touch at (10,10)
            // moves the top-left corner to (0,0) and the bottom-right to (80,80).
            tl.x = Math.min(Math.max(0, tl.x), mDst.width() - 2 * mSize);
            tl.y = Math.min(Math.max(0, tl.y), mDst.height() - 2 * mSize);
            br.x = Math.min(Math.max(2 * mSize, br.x), mDst.width());
            br.y = Math.min(Math.max(2 * mSize, br.y), mDst.height());
            magRect = new org.opencv.core.Rect(tl, br);
            int xStart = (int) magRect.x;
            int yStart = (int) magRect.y;
            int xEnd = (int) magRect.x + (int) magRect.width - 1;
            int yEnd = (int) magRect.y + (int) magRect.height - 1;

            // A second clamp to valid pixel indices keeps the submat inside the image even when
            // the image is smaller than the square.
            xStart = xStart < 0 ? 0 : xStart;
            yStart = yStart < 0 ? 0 : yStart;
            xEnd = xEnd >= mDst.width() ? mDst.width() - 1 : xEnd;
            yEnd = yEnd >= mDst.height() ? mDst.height() - 1 : yEnd;
            magRect.x = xStart;
            magRect.y = yStart;
            magRect.width = xEnd - xStart + 1;
            magRect.height = yEnd - yStart + 1;
            Mat clippedMat = mDst.submat(magRect);
            int magWidth = GlobalObject.getInstance().ivMag.getWidth();
            // Scales the crop to a square as wide as the magnifier view.
            Imgproc.resize(clippedMat, clippedMat, new Size(magWidth, magWidth));
            try {
                Bitmap clippedBmp = Bitmap.createBitmap(clippedMat.width(), clippedMat.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(clippedMat, clippedBmp);
                canvas.getClipBounds();
                Bitmap bmThumb = getRoundedCornerBitmap(clippedBmp, Color.WHITE, 20, 3, userPhotoCanvas.getNormalizedScale(), context);
                GlobalObject.getInstance().ivMag.setImageBitmap(bmThumb);
                clippedBmp.recycle();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            } finally {
                clippedMat.release();
            }
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            paint.setStrokeWidth(5);
            // No circle is drawn while the end point is at the zero initial state.
            if (xPosEnd != 0 && yPosEnd != 0) {
                canvas.drawCircle(xPosEnd, yPosEnd, radius, paint);
            }
        }
    }

    @Override
    public Bitmap getMaskedImage(Bitmap sourceBitmap) {
        // Returns the input unchanged.
        return sourceBitmap;
    }

    @Override
    public Rect getROIRect() {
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
    public Mat process(Mat srcMat, Mat dstMat, org.opencv.core.Rect calculatedRect) {
        // The warp runs only with a positive radius and only after a finger lift has set
        // needProcess.
        if (radius > 0) {
            if (needProcess && dstMat != null) {
                int iDx = (int) (xPosEnd - xPosStart);
                int iDy = (int) (yPosEnd - yPosStart);
                // The drag is shortened to a thirtieth of its length, capped at radius/5 using
                // integer division. For a drag of (300,400) with radius 100, the length is 500 and
                // the threshold is min(16.67, 20) = 16.67. That gives iDx = 10 and iDy = 13. A
                // zero-length drag produces NaN, which the int cast turns into 0.
                double dLen = Math.sqrt(iDx * iDx + iDy * iDy);
                double dLenThreshold = dLen / 30;
                dLenThreshold = Math.min(dLenThreshold, radius / 5);
                iDx = (int) (((double) iDx) / dLen * dLenThreshold);
                iDy = (int) (((double) iDy) / dLen * dLenThreshold);
                // Warps dstMat in place around the touch-down point using the brush radius and the
                // shortened vector.
                JniTools.reshapeTool(dstMat.getNativeObjAddr(), radius, iDx, iDy, xPosStart, yPosStart);
                // Disarms the tool so later redraws don't apply the same warp again.
                needProcess = false;
            }
        }
        return dstMat;

    }

    @Override
    public void onSeekBarStartTracking() {

    }

    @Override
    public void setVerticalIntensity(int verticalIntensity) {
        // Maps the 0–100 slider to the toolbar's maximum radius. With a maximum of 200, a value of
        // 30 gives 60.
        radius = (int) ((filterToolsBar.getMaxToolsRadius() / 100f) * verticalIntensity);
        if (!bFirst ) {
            // The preview circle is drawn at two thirds of the brush radius, for example 40 for a
            // radius of 60.
            int toolsRadius = (int) (radius / 1.5f);
            filterToolsBar.drawCircleToolSize(toolsRadius);
        }
        bFirst = false;
    }

    @Override
    public void onSeekBarChanged(int progress, boolean fromUser) {
        radius = (int) ((filterToolsBar.getMaxToolsRadius() / 100f) * progress);
        // Unlike the vertical control, this preview uses the full radius.
        if (!bFirst )
            filterToolsBar.drawCircleToolSize(radius);
        bFirst = false;
    }

    @Override
    public void onSeekBarEndTouch() {

    }


    private class ReshapeToolTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Masking with ACTION_MASK drops the pointer index, so the cases below match
            // regardless of which pointer fired the event.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: //first finger down only
                    // Each branch reacts only when exactly one pointer is present, so multi-finger
                    // gestures leave the tool state untouched.
                    if (event.getPointerCount() == 1) {
                        needProcess = false;
                        needDrawGui = true;
                        xPosStart = (int) event.getX();
                        yPosStart = (int) event.getY();
                        xPosEnd = (int) event.getX();
                        yPosEnd = (int) event.getY();
                        xPos = (int) event.getX();
                        yPos = (int) event.getY();
                        GlobalObject.getInstance().ivMag.setVisibility(View.VISIBLE);
                        // Requests a redraw so drawGui shows the magnifier immediately.
                        invalidate(null);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        needDrawGui = true;
                        needProcess = false;
                        xPosEnd = (int) event.getX();
                        yPosEnd = (int) event.getY();
                        invalidate(null);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        needDrawGui = false;
                        needProcess = true;
                        // Lifting the finger marks the upcoming warp for export to history.
                        flagExportToHistory = true;
                        GlobalObject.getInstance().ivMag.setVisibility(View.INVISIBLE);
                        invalidate(null);
                        return true;
                    }
                    break;
            }
            // Events that are not handled, such as other actions or multi-pointer ones, report as
            // not consumed.
            return false;
        }
    }
}
