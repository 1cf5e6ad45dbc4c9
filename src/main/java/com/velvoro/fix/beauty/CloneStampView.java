/*
 * Copies a circular patch of pixels from a source point onto a target point, working on packed
 * 3-byte-per-pixel buffers. loadBitmap sizes originalBytes and workBytes from sourceMat and seeds
 * the FilterSession with them. Each processMat refills workBytes from originalBytes, lets the
 * engine paint the patch when pendingStroke is set, and writes the result into dst. applyEdits
 * sets pendingCommit, and the next render then adopts that result as the new original. drawOverlay
 * saves the view matrix, draws both markers and the magnifier preview, and TouchHandler uses that
 * saved matrix to drag whichever marker lies nearer the finger.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.engine.FilterEngine.FilterSession;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TouchImageView;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CloneStampView extends MatImageTool implements MagnifierHelper {
    /**
     * Passed by loadBitmap to setStrength, but that first call only clears firstLayout, so this
     * value never sets radius on the first load.
     */
    public static int initialProgress = 70;
    /**
     * Image pixel coordinates; -1 means unset, and processMat applies no patch while either target
     * coordinate is -1.
     */
    private int targetX = -1; // point to be filled
    private int targetY = -1;
    private int sourceX = -1; // point to apply from our fill point
    private int sourceY = -1;
    /**
     * Image pixels; it sets both overlay circles and the patch size, starting at arrowSize and
     * later rescaled by setStrength.
     */
    private int radius = 0;
    /**
     * When set, the next processMat has the engine paint the patch and then clears the flag; drags
     * clear it so the render shows the committed pixels.
     */
    private boolean pendingStroke = false;
    /**
     * Makes the next processMat replace originalBytes with the patched buffer and reseed the
     * engine after the result is shown.
     */
    private boolean pendingCommit = false;
    /**
     * Gates the overlay drawing and refresh; resetTarget keeps the coordinates unless this is
     * false.
     */
    private boolean keepTarget = true;
    private boolean previewing = false;
    /**
     * Forces placeTarget on the first drawOverlay even when FaceState asks to keep the tool
     * position.
     */
    private boolean needsPlacement = true;
    /**
     * Image point the magnifier crop centers on: the touch-down point, then the marker being
     * dragged.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Derived from the image size in loadBitmap; it is the arrow head side length and the base
     * unit for radius.
     */
    private int arrowSize = 0;
    private View.OnTouchListener touchListener;
    private DragTarget dragTarget;
    private HorSquareImageView magnifier;
    private FilterSession engine;
    private boolean firstLayout = true;
    private Context context;
    private byte[] originalBytes;
    private byte[] workBytes;
    private Rect bounds;
    private TouchImageView view;
    /**
     * Copy of the latest draw matrix; toImagePoint inverts it to map touches into image space, so
     * before any draw it is the identity.
     */
    private final Matrix viewMatrix = new Matrix();

    /**
     * Creates the touch handler and initializes a FilterSession that holds no image until
     * loadBitmap calls its setSource.
     */
    public CloneStampView(Context context, ToolType toolType, CircleOverlay circle, TouchImageView iv) {
        this.context = context;
        this.view = iv;
        this.overlay = toolType;
        masked = true;
        CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;

        touchListener = new TouchHandler();

        engine = new FilterSession();
        engine.initialize();

    }

    /**
     * Trims the line by radius at both ends so it runs from circle edge to circle edge, then fills
     * a triangle at the trimmed end. From (0,0) to (100,0) with radius 20 and arrowSize 15, the
     * line spans (20,0) to (80,0) and the head corners land near (69.4, 10.6) and (69.4, -10.6).
     */
    private void drawArrow(Paint paint, Canvas canvas, float startX, float startY, float endX, float endY) {
        paint.setStyle(Paint.Style.FILL);
        float headSize = (float) arrowSize;
        double angle = (float) Math.atan2(endY - startY, endX - startX);
        float lineEndX = (float) (((double) endX) - (((double) radius) * Math.cos(angle)));
        float lineEndY = (float) (((double) endY) - (((double) radius) * Math.sin(angle)));
        canvas.drawLine((float) (((double) startX) + (((double) radius) * Math.cos(angle))), (float) (((double) startY) + (((double) radius) * Math.sin(angle))), lineEndX, lineEndY, paint);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // half of the 90 degree arrow head opening
        double halfOpening = (double) ((float) ((90.0f * 3.141592653589793d) / 180.0d)) / 2.0d;
        path.moveTo(lineEndX, lineEndY);
        double leftAngle = angle - halfOpening;
        path.lineTo((float) (((double) lineEndX) - (((double) headSize) * Math.cos(leftAngle))), (float) (((double) lineEndY) - (((double) headSize) * Math.sin(leftAngle))));
        double rightAngle = angle + halfOpening;
        path.lineTo((float) (((double) lineEndX) - (((double) headSize) * Math.cos(rightAngle))), (float) (((double) lineEndY) - (((double) headSize) * Math.sin(rightAngle))));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * Expects the canvas to be in image coordinates already, because the caller concatenates the
     * view matrix first; -1 is opaque white as an ARGB int.
     */
    private void drawOverlay(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        float fromX = (float) sourceX;
        float fromY = (float) sourceY;
        float toX = (float) targetX;
        float toY = (float) targetY;
        canvas.drawCircle(fromX, fromY, (float) radius, paint);
        drawArrow(paint, canvas, fromX, fromY, toX, toY);
        // The dash effect is added only after the arrow is drawn, so only the target circle is
        // dashed, 4 pixels on and 4 off.
        paint.setPathEffect(new DashPathEffect(new float[]{4.0f, 4.0f}, 0.0f));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(toX, toY, (float) radius, paint);
    }

    @Override
    public void init() {
    }

    /**
     * Bounds are computed once and cached from the FaceState source bitmap and the view size, in
     * bitmap pixels. With a 1001x751 bitmap in a 1080x1920 view, scale is 1.08 and vHeight is
     * 1792, giving 1659, so bounds stay 0,0,1000,750. Rect.contains excludes the right and bottom
     * edges. Without a source bitmap every point is rejected.
     */
    private boolean isInsideBounds(int x, int y) {
        Bitmap source = FaceState.getInstance().getSourceBitmap();
        if (source == null) {
            return false;
        }
        if (bounds == null) {
            // source bitmap full resolution, aspect ratio.
            int width = source.getWidth() - 1;
            int height = source.getHeight() - 1;

            // view texture max resolution, view aspect ratio.
            int width2 = view.getWidth();
            int height2 = view.getHeight();

            // image view display aspect ratio, ie screen pixels to bitmap pixels ratio
            float scale = Math.min((float) width2 / width, (float) height2 / height);

            // the bottom 1/15 of the view is left out
            int vHeight = height2 * 14 / 15;

            // rect in screen pixels mapped to bitmap pixels
            bounds = new Rect(0, 0, width, Math.min(height, (int) (vHeight / scale)));
        }
        return bounds.contains(x, y);

    }

    @Override
    public Rect getBounds() {
        return null;
    }

    /**
     * Converts to three-channel RGB and copies the same pixels into originalBytes and workBytes,
     * which must already be allocated, such as by loadBitmap.
     */
    @Override
    public void setSource(Bitmap bitmap) {
        Mat image = new Mat();
        Utils.bitmapToMat(bitmap, image, false);
        Imgproc.cvtColor(image, image, Imgproc.COLOR_RGBA2RGB);
        image.get(0, 0, originalBytes);
        image.get(0, 0, workBytes);
    }

    @Override
    public void setMagnifier(HorSquareImageView imageView) {
        this.magnifier = imageView;
    }

    @Override
    public void setStrength(int progress) {
        // The first call, made by loadBitmap, only clears firstLayout, so radius keeps arrowSize.
        // Later calls scale it: arrowSize 20 at progress 70 gives 20 * 70 / 30 = 46, capped at
        // sourceMat.cols() / 2.
        if (!this.firstLayout) {
            radius = (int) (((float) (arrowSize * progress)) / 30.0f);
            if (sourceMat != null && radius >= sourceMat.cols() / 2) {
                radius = sourceMat.cols() / 2;
            }
            // processMat, when it next runs, writes the unpatched pixels until a touch or refresh
            // requests the patch again.
            pendingStroke = false;
            notifyBounds(null);
        }
        this.firstLayout = false;
    }

    /**
     * The patch is always painted onto a fresh copy of the committed pixels. It is applied before
     * dst.put and committed after it, so the new original equals what was just shown. An
     * OutOfMemoryError is logged and dst is returned as it stands.
     */
    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect renderRect) {
        try {
            // work directly in dst
            if (originalBytes == null) {
                // Sized as src.cols() * 3 * src.rows(). For example, 1000 and 750 give 2,250,000
                // bytes.
                originalBytes = new byte[src.cols() * 3 * src.rows()];
                if (dst == null) {
                    dst = src.clone();
                }
                dst.get(0, 0, originalBytes);
            }
            if (workBytes == null) {
                workBytes = new byte[src.cols() * 3 * src.rows()];
            }
            // Restarting from originalBytes on every render keeps repeated renders from stacking
            // the same patch; only a commit makes a patch permanent.
            System.arraycopy(originalBytes, 0, workBytes, 0, originalBytes.length);
            if (this.pendingStroke && this.targetX != -1 && this.targetY != -1) {
                engine.applyPatch(workBytes, sourceX, sourceY, targetX, targetY, radius, true);
                pendingStroke = false;
            }
            dst.put(0, 0, workBytes);
            // The engine is reseeded with the new buffer and src dimensions so later patches
            // sample the committed pixels.
            if (pendingCommit) {
                originalBytes = workBytes.clone();
                engine.setSource(originalBytes, src.cols(), src.rows());
                pendingCommit = false;
            }
        } catch (OutOfMemoryError e) {
            Timber.e(e);
        }
        return dst;
    }

    /**
     * Marks the patch for repainting on the next render; the coordinates are cleared only when
     * keepTarget is false.
     */
    public void resetTarget() {
        if (!keepTarget) {
            targetX = -1;
            targetY = -1;
        }
        pendingStroke = true;
    }

    /**
     * Places the target at the image point under the center of the view
     * and the source 150 pixels right of and below it.
     *
     * @param parent
     */
    public void placeTarget(Canvas parent, Matrix matrix) {
        // Inverting the view matrix maps the canvas center into image coordinates. The source is
        // clamped only on the high side: a center at (400, 300) gives a source at (550, 450), or x
        // 499 when sourceMat.cols() is 500. Requires sourceMat to be set.
        float points[] = new float[]{parent.getWidth() / 2.0f, parent.getHeight() / 2.0f};
        // determine the point in the image under the center of view
        Matrix invertMat = new Matrix();
        matrix.invert(invertMat);
        invertMat.mapPoints(points);
        targetX = (int) points[0];
        targetY = (int) points[1];
        sourceX = targetX + 150;
        sourceY = targetY + 150;
        if (sourceX >= sourceMat.cols()) {
            sourceX = sourceMat.cols() - 1;
        }
        if (sourceY >= sourceMat.rows()) {
            sourceY = sourceMat.rows() - 1;
        }
        keepTarget = true;
        pendingStroke = true;
    }

    /**
     * Drops uncommitted work by writing originalBytes back into resultMat and reseeding the
     * engine, and hides the result. Because pendingStroke is set, the next render paints the patch
     * again over those pixels. Requires resultMat and sourceMat.
     */
    public void restoreOriginal() {
        keepTarget = true;
        pendingStroke = true;
        pendingCommit = false;
        visible = false;
        resultMat.put(0, 0, originalBytes);
        engine.setSource(originalBytes, sourceMat.cols(), sourceMat.rows());
        notifyBounds(null);
    }

    /**
     * Copies nothing itself; the flags make the next processMat paint the patch and then adopt the
     * painted buffer as originalBytes.
     */
    public void applyEdits() {
        // regenerate originalBytes using engine
        keepTarget = true;
        pendingStroke = true;
        pendingCommit = true;
        visible = true;
        notifyBounds(null);
        Timber.d("Apply button clicked");
    }

    /**
     * Repositions the markers on every draw unless FaceState keeps the tool position, and always
     * on the first draw. While previewing, it crops resultMat around lastX and lastY, resizes the
     * crop to a square of the magnifier's width and shows it rounded. magnifier must be set before
     * any drag.
     */
    @Override
    public void drawOverlay(Canvas canvas, Matrix matrix) {
        super.drawOverlay(canvas, matrix);
        // Saved before the touch handler runs so touches map through the same transform the user
        // sees.
        viewMatrix.set(matrix);

        if (!FaceState.getInstance().keepToolPosition || needsPlacement) {
            placeTarget(canvas, matrix);
        }
        needsPlacement = false;
        if (keepTarget) {
            // After this the overlay is drawn in image coordinates, matching targetX, sourceX and
            // radius.
            canvas.concat(matrix);
            if (previewing) {
                // draw the magnifier for preview
                org.opencv.core.Rect region = ImageTools.computeCropRect(
                        resultMat,
                        lastX,
                        lastY);
                Mat previewResult = resultMat.submat(region);
                int outSize = magnifier.getWidth();
                Size sz = new Size(outSize, outSize);
                Imgproc.resize(previewResult, previewResult, sz);
                Bitmap originalBmp = Bitmap.createBitmap(previewResult.cols(),
                        previewResult.rows(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(previewResult, originalBmp);
                previewResult.release();
                final Bitmap roundedBitmap =
                        ImageTools.toRoundedBitmap(originalBmp, context);
                if (roundedBitmap != null)
                    magnifier.setImageBitmap(roundedBitmap);
                // Recycled once the rounded bitmap has been built from it.
                originalBmp.recycle();
            }
            drawOverlay(canvas);
            try {
                canvas.save();
                canvas.restore();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    // Re-applies the patch on the next render while the target is kept.
    public void refresh() {
        pendingStroke = true && keepTarget;
        notifyBounds(null);
    }

    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        // arrowSize is 2% of the smaller of resultMat.cols() and resultMat.rows(), and never below
        // 10; for example, 1000 and 750 give 15. The engine must be seeded before resetTarget and
        // setStrength run.
        super.loadBitmap(bitmap);
        dragTarget = DragTarget.NONE;
        if (resultMat != null) {
            Timber.d("mDst.width() %s", resultMat.cols());
            Timber.d("mDst.height() %s", resultMat.rows());
            Timber.d("mSrc.width() %s", sourceMat.cols());
            Timber.d("mSrc.height() %s", sourceMat.rows());
            arrowSize = Math.min(resultMat.cols(), resultMat.rows())
                    * 2 / 100;
        }
        // size more relative to image size
        arrowSize = Math.max(10, arrowSize);
        radius = arrowSize;
        // The buffers are sized from sourceMat but filled from resultMat, so the two are expected
        // to share cols and rows at three bytes per pixel.
        originalBytes = new byte[sourceMat.cols() * 3 * sourceMat.rows()];
        if (resultMat != null)
            resultMat.get(0, 0, originalBytes);
        workBytes = new byte[sourceMat.cols() * 3 * sourceMat.rows()];
        // initialize the engine
        engine.setSource(originalBytes, sourceMat.cols(), sourceMat.rows());
        // On a first load firstLayout is still true, so radius stays arrowSize; on a later load it
        // becomes arrowSize * 70 / 30, such as 15 giving 35.
        resetTarget();
        setStrength(initialProgress);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return this.touchListener;
    }

    /**
     * Maps a touch from view pixels to image pixels through the inverse of the last draw matrix.
     */
    private float[] toImagePoint(MotionEvent me) {
        float[] pts = new float[]{me.getX(), me.getY()};
        Matrix inv = new Matrix();
        viewMatrix.invert(inv);
        inv.mapPoints(pts);
        return pts;
    }

    @Override
    public Bitmap render(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * NONE is set on load; touch-down picks SRC or TARGET, and with NONE a move moves neither
     * marker.
     */
    public enum DragTarget {NONE, SRC, TARGET}

    /**
     * Handles touch start / stop events
     */
    private class TouchHandler implements View.OnTouchListener {
        int downX;
        int downY;
        int pointX;// in image space
        int pointY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent me) {

            boolean handled = false;

            switch (me.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    if (me.getPointerCount() == 1) {
                        pendingStroke = true;
                        pendingCommit = false;
                        float[] p = toImagePoint(me);
                        // Squared distances avoid a square root. A finger at (100,100) with the
                        // target at (90,100) and the source at (200,200) gives 100 against 20000,
                        // so the target is chosen.
                        float sd = (p[0] - targetX) * (p[0] - targetX) + (p[1] - targetY) * (p[1] - targetY);
                        float sdSrc = (p[0] - sourceX) * (p[0] - sourceX) + (p[1] - sourceY) * (p[1] - sourceY);
                        if (sd <= sdSrc) {
                            dragTarget = DragTarget.TARGET;
                            pointX = targetX;
                            pointY = targetY;
                        } else {
                            dragTarget = DragTarget.SRC;
                            pointX = sourceX;
                            pointY = sourceY;
                        }
                        downX = (int) p[0];
                        downY = (int) p[1];
                        lastX = downX;
                        lastY = downY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (me.getPointerCount() == 1) {
                        pendingStroke = true;
                        pendingCommit = false;
                        previewing = false;
                        magnifier.setVisibility(View.INVISIBLE);
                        handled = true;
                        notifyBounds(null);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (me.getPointerCount() == 1) {
                        magnifier.setVisibility(View.VISIBLE);
                        pendingStroke = false;
                        pendingCommit = false;
                        previewing = true;
                        float[] p = toImagePoint(me);
                        // Displacement from the down point, so the marker does not jump to the
                        // finger. A target at (300,300), a touch down at (310,305) and a move to
                        // (330,325) give dx and dy of 20, so the target moves to (320,320).
                        int dx = (int) p[0] - downX;
                        int dy = (int) p[1] - downY;
                        if (dragTarget == DragTarget.SRC) {
                            // selecting the fill rect. Target is fixed.
                            if (isInsideBounds(pointX + dx, pointY + dy)) {
                                sourceX = pointX + dx;
                                sourceY = pointY + dy;
                                lastX = sourceX;
                                lastY = sourceY;
                            } else return false;
                        } else if (dragTarget == DragTarget.TARGET) {
                            // selecting the target location. Src is fixed.
                            if (isInsideBounds(pointX + dx, pointY + dy)) {
                                targetX = pointX + dx;
                                targetY = pointY + dy;
                                lastX = targetX;
                                lastY = targetY;
                            } else return false;
                        }
                        notifyBounds(null);
                        handled = true;
                    }
                    break;
            }
            if (handled)
                return true;
            return false;
        }
    }

}
