/*
 * Provides an interactive clone/patch tool: the user places a source circle and a target circle on
 * the image, and the filter engine patches pixels between them. The touch listener picks whichever
 * circle is nearer the finger and drags it, keeping it inside a container rectangle. drawGui draws
 * both circles, an arrow between them and, while dragging, a rounded magnifier crop. process
 * restores a preview buffer from the committed byte buffer, asks the engine for a patch when one
 * is requested, and writes the result into dst. Shared flags link these steps: needPreviewDraw
 * requests a patch, and needSaveProgress (set by onApply) makes the next process commit the
 * preview. init must run before process and drawGui so that the buffers, radius and mSrc exist.
 */
package com.velvoro.fix.engine.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.engine.CVBaseTool;
import com.velvoro.fix.engine.FilterEngine.FilterInterface;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BlemishTool extends CVBaseTool implements IFilterToolbarListener {
    private Context context;

    /**
     * A value of -1 means "not placed"; process applies no patch while the target is -1.
     */
    private int xPosTarget = -1, yPosTarget = -1;
    private int xPosSrc = -1, yPosSrc = -1;
    /**
     * Patch and circle radius in image pixels, derived from nRadiusFinal_30 and the seek bar.
     */
    private int radius = 0;

    /**
     * Committed image as packed 3-byte pixels, width*3*height long; it is also the buffer the
     * engine is given as its source.
     */
    private byte[] savedStateBytes;
    /**
     * Scratch buffer that every process call rebuilds from savedStateBytes before patching.
     */
    private byte[] previewStateBytes;

    private boolean needPreviewDraw = false;
    private boolean needSaveProgress = false;
    private boolean needDrawGui = true;

    private FilterToolsBar filterToolsBar;


    private boolean needCircleDraw = false;
    /**
     * Built lazily on the first isPtInRect call and then cached.
     */
    private Rect rectContainer;

    private boolean bBlemishFirst = true;
    private int xPos = 0;
    private int yPos = 0;

    private TouchImageView userPhotoCanvas;

    /**
     * Radius that seek bar progress 30 maps to. For example, a 1000x1500 image gives 1000*40/2000
     * = 20, and the floor of 10 applies to small images.
     */
    private int nRadiusFinal_30 = 0;
    private FilterInterface filterInterface;
    private View.OnTouchListener onTouchListener;
    private boolean bFirst = true;

    public static enum TAP_MODE {NONE, SRC, TARGET}

    private TAP_MODE tapMode;

    public BlemishTool(Context context, Tools.TOOLS_TYPE toolType, FilterToolsBar fToolsBar, TouchImageView imageView) {
        this.context = context;
        this.userPhotoCanvas = imageView;
        TYPE = toolType;
        filterToolsBar = fToolsBar;
        TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;
        unSupportsMultitouch = true;
        onTouchListener = new BlemishToolTouchListener();

        this.filterInterface = new FilterInterface();
        filterInterface.CreateEngine();

        intensityManual = 0.3f;

        setFilterToolsListener(this);
    }

    private class BlemishToolTouchListener implements View.OnTouchListener {

        /**
         * Finger and circle positions at ACTION_DOWN. Moves are applied as offsets from these, so
         * the circle keeps its offset from the finger instead of jumping under it.
         */
        int xSave, ySave, xSaveROI, ySaveROI;

        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            boolean returnVal = false;
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (event.getPointerCount() == 1) {
                        needPreviewDraw = true;
                        needSaveProgress = false;

                        // pick whichever circle lies closer to the touch point
                        float fDistTarget = (event.getX() - xPosTarget) * (event.getX() - xPosTarget) + (event.getY() - yPosTarget) * (event.getY() - yPosTarget);
                        float fDistSrc = (event.getX() - xPosSrc) * (event.getX() - xPosSrc) + (event.getY() - yPosSrc) * (event.getY() - yPosSrc);

                        if (fDistTarget > fDistSrc) {
                            tapMode = TAP_MODE.SRC;
                            xSaveROI = xPosSrc;
                            ySaveROI = yPosSrc;
                        } else {
                            tapMode = TAP_MODE.TARGET;
                            xSaveROI = xPosTarget;
                            ySaveROI = yPosTarget;
                        }
                        xSave = (int) event.getX();
                        ySave = (int) event.getY();

                        xPos = (int) event.getX();
                        yPos = (int) event.getY();

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        GlobalObject.getInstance().ivMag.setVisibility(View.VISIBLE);

                        // During a drag no patch is requested, so any process call writes the
                        // committed image without a patch.
                        needPreviewDraw = false;
                        needSaveProgress = false;
                        needCircleDraw = true;

                        int dx = (int) event.getX() - xSave;
                        int dy = (int) event.getY() - ySave;
                        if (tapMode == TAP_MODE.SRC) {
                            // A move outside the container leaves the circle at its last valid
                            // position. The break skips invalidate and returns false.
                            if (isPtInRect(xSaveROI + dx, ySaveROI + dy)) {
                                xPosSrc = xSaveROI + dx;
                                yPosSrc = ySaveROI + dy;

                                xPos = xPosSrc;
                                yPos = yPosSrc;

                            } else {
                                break;
                            }

                        } else if (tapMode == TAP_MODE.TARGET) {
                            if (isPtInRect(xSaveROI + dx, ySaveROI + dy)) {
                                xPosTarget = xSaveROI + dx;
                                yPosTarget = ySaveROI + dy;

                                xPos = xPosTarget;
                                yPos = yPosTarget;
                            } else {
                                break;
                            }
                        }
                        returnVal = true;

                        invalidate(null);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        // Releasing the finger requests a new patch at the final positions and
                        // hides the magnifier.
                        needPreviewDraw = true;
                        needSaveProgress = false;

                        needCircleDraw = false;
                        returnVal = true;

                        GlobalObject.getInstance().ivMag.setVisibility(View.INVISIBLE);

                        invalidate(null);
                    }
                    break;
            }

            return returnVal;
        }
    }


    /**
     * The shaft runs between the two circle edges, pulled in by radius at each end. The head has
     * sides nRadiusFinal_30 long at 45 degrees to the shaft. For example, from (0,0) to (100,0)
     * with radius 20 and head length 20, the shaft is (20,0)-(80,0) and the head corners are about
     * (65.9,14.1) and (65.9,-14.1).
     */
    private void drawArrow(Paint paint, Canvas canvas, float fromX, float fromY, float toX, float toY) {
        paint.setStyle(Paint.Style.FILL);
        float endX;
        float endY;
        double headHeight = (double) nRadiusFinal_30;
        double headWidth = (float) Math.toRadians(90f);

        float theta = (float) Math.atan2(toY - fromY, toX - fromX);
        endX = (float) (toX - radius * Math.cos(theta));
        endY = (float) (toY - radius * Math.sin(theta));

        canvas.drawLine((float) (fromX + radius * Math.cos(theta)), (float) (fromY + radius * Math.sin(theta)), endX, endY,
                paint);
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(endX, endY);

        path.lineTo((float) (endX - headHeight * Math.cos(theta - headWidth / 2)), (float) (endY - headHeight * Math.sin(theta - headWidth / 2)));

        path.lineTo((float) (endX - headHeight * Math.cos(theta + headWidth / 2)), (float) (endY - headHeight * Math.sin(theta + headWidth / 2)));

        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawCirclesAndArrow(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f);
        paint.setAntiAlias(true);
        canvas.drawCircle(xPosSrc, yPosSrc, radius, paint);

        drawArrow(paint, canvas, xPosSrc, yPosSrc, xPosTarget, yPosTarget);


        // The dash effect is set after the source circle and arrow are drawn, so only the target
        // circle is dashed.
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(xPosTarget, yPosTarget, radius, paint);
    }

    /**
     * A white filled rounded rectangle acts as a mask, and SRC_IN keeps source pixels only where
     * that mask was drawn. A border and a centred circle of diameter 2/5 of the width are then
     * stroked, the circle at double the stroke width. Radius and outerStrokeWidth are taken in dp
     * and converted to pixels. On OutOfMemoryError it shows a toast and returns null.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap source,
                                                int outerStrokeColor, int Radius, int outerStrokeWidth, float factor, Context context) {
        try {

            Bitmap output = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            outerStrokeWidth = (int) TypedValue
                    .applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            outerStrokeWidth,
                            context.getResources().getDisplayMetrics());
            Radius = (int) TypedValue
                    .applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            Radius,
                            context.getResources().getDisplayMetrics());

            final int color = Color.WHITE;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(),
                    source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(rectF,
                    Radius,
                    Radius,
                    paint);

            // clip the source image to the rounded shape
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            paint.setAntiAlias(true);
            paint.setColor(outerStrokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outerStrokeWidth);

            canvas.drawRoundRect(rectF,
                    Radius,
                    Radius,
                    paint);

            paint.setStrokeWidth(outerStrokeWidth * 2);

            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5.0f, paint);

            return output;

        } catch (OutOfMemoryError e) {
            Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();


            return null;
        }
    }

    /**
     * The container spans the bitmap's width minus one, and at most the height visible in 14/15 of
     * the view at fit scale. For example, a 1001x2001 bitmap in a 1080x1800 view gives scale
     * min(1.08, 0.9) = 0.9, and 1800*14/15 = 1680, then 1680/0.9 gives 1866, so the rect is
     * (0,0,1000,1866). Because it is cached, later size changes don't alter it.
     */
    private boolean isPtInRect(int x, int y) {
        if (rectContainer == null) {
            int bmCurWidth = GlobalObject.getInstance().g_bmpCurrent.getWidth() - 1;
            int bmCurHeight = GlobalObject.getInstance().g_bmpCurrent.getHeight() - 1;

            int userCanvasWidth = userPhotoCanvas.getWidth();
            int userCanvasHeight = userPhotoCanvas.getHeight();

            float scaleX = (float) userCanvasWidth / bmCurWidth;
            float scaleY = (float) userCanvasHeight / bmCurHeight;
            float scale = Math.min(scaleX, scaleY);
            rectContainer = new Rect(0, 0, bmCurWidth, Math.min(bmCurHeight, (int) (userCanvasHeight * 14 / 15 / scale)));
        }
        return rectContainer.contains(x, y);
    }

    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);

        // Positions are reset on the first draw and on every draw while gbBMCenterChanged is
        // false.
        if (!GlobalObject.getInstance().gbBMCenterChanged || bBlemishFirst)
            initPosition(canvas, matrix);

        bBlemishFirst = false;
        if (needDrawGui) {
            // After concat the circles are drawn in image coordinates and mapped onto the screen
            // by matrix.
            canvas.concat(matrix);

            if (needCircleDraw) {
                // The magnifier crop is a square of side 2*(shortSide/24) around the dragged
                // point, shifted to stay inside mDst. For example, with a 1200x1600 mDst and the
                // point at (30,700), the side is 100, the top-left (-20,650) becomes (0,650) and
                // the bottom-right (80,750) becomes (100,750).
                int fShortSide = Math.min(mDst.width(), mDst.height());

                int fBottomRoi = fShortSide / 24;
                int fPredictX1 = xPos - fBottomRoi;
                int fPredictY1 = yPos - fBottomRoi;
                int nRectWidth = fBottomRoi * 2;
                int nRectHeight = fBottomRoi * 2;
                org.opencv.core.Rect rectROI1 = new org.opencv.core.Rect(fPredictX1, fPredictY1, nRectWidth, nRectHeight);
                Point pt1 = rectROI1.tl();
                Point pt2 = rectROI1.br();

                pt1.x = Math.min(Math.max(0, pt1.x), mDst.width() - nRectWidth);
                pt1.y = Math.min(Math.max(0, pt1.y), mDst.height() - nRectHeight);
                pt2.x = Math.min(Math.max(nRectWidth, pt2.x), mDst.width());
                pt2.y = Math.min(Math.max(nRectHeight, pt2.y), mDst.height());

                org.opencv.core.Rect rectROI = new org.opencv.core.Rect(pt1, pt2);
                int nRoiX = rectROI.x;
                int nRoiY = rectROI.y;
                // A second clamp in inclusive pixel bounds guarantees that submat never reaches
                // past mDst.
                int nRoiX2 = rectROI.x + rectROI.width - 1;
                int nRoiY2 = rectROI.y + rectROI.height - 1;
                if (nRoiX < 0)
                    nRoiX = 0;
                if (nRoiY < 0)
                    nRoiY = 0;
                if (nRoiX2 >= mDst.width())
                    nRoiX2 = mDst.width() - 1;
                if (nRoiY2 >= mDst.height())
                    nRoiY2 = mDst.height() - 1;

                rectROI.x = nRoiX;
                rectROI.y = nRoiY;
                rectROI.width = nRoiX2 - nRoiX + 1;
                rectROI.height = nRoiY2 - nRoiY + 1;

                org.opencv.core.Mat matDst = mDst.submat(rectROI);

                // Both dimensions use the magnifier's width, so the crop is scaled to a square.
                org.opencv.core.Size size = new org.opencv.core.Size(GlobalObject.getInstance().ivMag.getWidth(), GlobalObject.getInstance().ivMag.getWidth());
                Imgproc.resize(matDst, matDst, size);

                Bitmap myBitmp = Bitmap.createBitmap(matDst.width(), matDst.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(matDst, myBitmp);

                Bitmap final_bitmap = getRoundedCornerBitmap(myBitmp, Color.WHITE, 20, 3, userPhotoCanvas.getNormalizedScale(), context);
                if (final_bitmap != null)
                    GlobalObject.getInstance().ivMag.setImageBitmap(final_bitmap);

                // The rounded bitmap is a separate copy, so the intermediate bitmap can be
                // released.
                myBitmp.recycle();
            }

            drawCirclesAndArrow(canvas);

            try {
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Bitmap getMaskedImage(Bitmap source) {
        return source;
    }

    @Override
    public Rect getROIRect() {
        return null;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return onTouchListener;
    }

    @Override
    public void init(Bitmap bitmap) throws OutOfMemoryError {
        super.init(bitmap);
        tapMode = TAP_MODE.NONE;


        // Without mDst the base radius falls to the floor of 10.
        if (mDst != null)
            nRadiusFinal_30 = Math.min(mDst.width(), mDst.height()) * 40 / 2000;
        nRadiusFinal_30 = Math.max(10, nRadiusFinal_30);
        radius = nRadiusFinal_30;

        // Sized from mSrc but filled from mDst, so both must hold 3-channel 8-bit images of the
        // same size.
        savedStateBytes = new byte[mSrc.width() * 3 * mSrc.height()];
        if (mDst != null)
            mDst.get(0, 0, savedStateBytes);

        previewStateBytes = new byte[mSrc.width() * 3 * mSrc.height()];

        this.filterInterface.setSourceImageToEngine(savedStateBytes, mSrc.width(), mSrc.height());

        initPosition();
    }

    /**
     * Clearing the target only when the GUI is hidden makes process skip patching.
     */
    public void initPosition() {
        if (!needDrawGui) {
            xPosTarget = -1;
            yPosTarget = -1;
        }
        needPreviewDraw = true;
    }

    /**
     * Maps the canvas centre back through the inverted view matrix to image coordinates for the
     * target. The source goes 100 pixels right and down, clamped to the last row and column. For
     * example, centre (540,960) at matrix scale 0.5 maps to (1080,1920); in an image 1100 wide the
     * source x 1180 becomes 1099.
     */
    public void initPosition(Canvas canvas, Matrix matrix) {
        float[] srcPt = {canvas.getWidth() / 2, canvas.getHeight() / 2};
        Matrix inverseMat = new Matrix();

        matrix.invert(inverseMat);
        inverseMat.mapPoints(srcPt);

        xPosTarget = (int) (srcPt[0]);
        yPosTarget = (int) (srcPt[1]);
        xPosSrc = xPosTarget + 100;
        yPosSrc = yPosTarget + 100;
        if (xPosSrc >= mSrc.width()) xPosSrc = mSrc.width() - 1;
        if (yPosSrc >= mSrc.height()) yPosSrc = mSrc.height() - 1;


        needDrawGui = true;
        needPreviewDraw = true;
    }

    /**
     * Commits the current mDst as the saved state and hands it to the engine, discarding any
     * pending save.
     */
    public void initialize() {
        needDrawGui = true;
        needPreviewDraw = true;
        needSaveProgress = false;
        flagExportToHistory = false;

        mDst.get(0, 0, savedStateBytes);

        filterInterface.setSourceImageToEngine(savedStateBytes, mSrc.width(), mSrc.height());

        invalidate(null);
    }

    /**
     * The next process call copies the patched preview into savedStateBytes and re-seeds the
     * engine, so later patches build on this one.
     */
    public void onApply() {
        needDrawGui = true;
        needPreviewDraw = true;
        needSaveProgress = true;
        flagExportToHistory = true;

        invalidate(null);
    }

    public void onMove() {
        needPreviewDraw = needDrawGui ? true : false;
        invalidate(null);
    }

    @Override
    public void onSeekBarChanged(int progress, boolean fromTouch) {
        // Progress 30 gives the base radius; for example, base 20 at progress 60 gives 40. The
        // radius is capped at half the image width.
        this.radius = (int) (nRadiusFinal_30 * progress / 30.0f);
        if (radius >= mSrc.width() / 2) {
            radius = mSrc.width() / 2;
        }

        // No patch is requested while the bar is moving; onSeekBarEndTouch requests it once
        // tracking ends.
        needPreviewDraw = false;
        invalidate(null);
    }

    @Override
    public void onSeekBarEndTouch() {
        needPreviewDraw = true;
        invalidate(null);
    }

    @Override
    public void onSeekBarStartTracking() {

    }

    /**
     * The order matters: restore the preview from the saved buffer, patch it once if requested and
     * a target is placed, write it to dst, then commit it if a save is pending. needPreviewDraw is
     * cleared after one patch, so a later call without a new request writes the saved bytes
     * unpatched.
     */
    @Override
    public Mat process(Mat src, Mat dst, org.opencv.core.Rect rectROI) {
        try {
            if (savedStateBytes == null) {
                savedStateBytes = new byte[src.width() * 3 * src.height()];

                // If dst is null, a clone of src serves as both the source of the initial bytes
                // and the output.
                if (dst == null) dst = src.clone();

                dst.get(0, 0, savedStateBytes);
            }
            if (previewStateBytes == null)
                previewStateBytes = new byte[src.width() * 3 * src.height()];

            System.arraycopy(savedStateBytes, 0, previewStateBytes, 0, savedStateBytes.length);

            if (needPreviewDraw && xPosTarget != -1 && yPosTarget != -1) {

                this.filterInterface.getPatchImageFromEngine(previewStateBytes, xPosSrc, yPosSrc, xPosTarget, yPosTarget, radius, true);

                needPreviewDraw = false;
            }

            dst.put(0, 0, previewStateBytes);

            if (needSaveProgress) {
                // A clone keeps the saved and preview buffers separate, so the next arraycopy into
                // the preview leaves the committed state untouched.
                savedStateBytes = previewStateBytes.clone();
                filterInterface.setSourceImageToEngine(savedStateBytes, src.width(), src.height());
                needSaveProgress = false;
            }

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return dst;
    }

    @Override
    public void resetROIRect() {
    }

    @Override
    public void setAutoMode(boolean auto) {
    }

    /**
     * Converts the RGBA bitmap to 3 channels so it matches the buffer layout. It fills both
     * buffers and re-seeds the engine, so both arrays must already be allocated by init or
     * process.
     */
    @Override
    public void setBitmapFromHistory(Bitmap bm) {
        Mat mat = new Mat();
        Utils.bitmapToMat(bm, mat, false);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);

        mat.get(0, 0, savedStateBytes);
        mat.get(0, 0, previewStateBytes);

        filterInterface.setSourceImageToEngine(savedStateBytes, mat.width(), mat.height());
    }

    @Override
    public void setVerticalIntensity(int progress) {
        // The first call only clears bFirst; later calls resize the radius as the seek bar does,
        // with a guard for a null mSrc.
        if(bFirst) {
            bFirst = false;
        }else{
            this.radius = (int) (nRadiusFinal_30 * progress / 30.0f);
            if(mSrc != null && radius >= mSrc.width() / 2) {
                radius = mSrc.width() / 2;
            }

            needPreviewDraw = false;
            invalidate(null);
        }
    }
}
