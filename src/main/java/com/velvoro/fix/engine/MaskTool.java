/*
 * Blends a photo with a filtered copy of itself through a mask the user paints with a finger, or,
 * in auto mode, runs a native face smooth or sharpen pass over the whole image at a set intensity.
 * init must run first: it converts the source to an RGB Mat, runs the wrapped filter once into
 * filteredImage and creates an empty ALPHA_8 mask. After that, process, getMaskedImage and the
 * magnifier in drawGui all read this state. The touch listener only records points while the
 * finger moves; when it lifts, a worker thread stamps them into the mask and posts a redraw to the
 * main thread. rtROI grows with every touched area, and seek bar callbacks change the intensity or
 * the brush radius.
 */
package com.velvoro.fix.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.velvoro.fix.GlobalObject;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.gui.animation.Animations;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;
import com.velvoro.fix.utils.AnimationsUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * TYPE, TOOLBAR_TYPE, mbAutoMode, intensityAuto, intensityManual, nDrawType and
 * flagExportToHistory are not declared here, so they are inherited from BaseTool or above and
 * shared with it.
 */
public class MaskTool extends BaseTool implements IFilterToolbarListener {
    /**
     * Brush radius in touch coordinates. It starts as the toolbar's finger radius and later
     * becomes a percentage of the toolbar's maximum radius.
     */
    private int radius = -1;
    /**
     * Picks the gradient for add strokes: true uses paintColorsSoft, false uses paintColorsHard.
     * Erase strokes always use the hard colours.
     */
    private boolean softMode = false;
    /**
     * Last touch position; drawGui centres the magnifier window and the brush circle on it.
     */
    private int xPos = 0, yPos = 0;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP, so the magnifier is drawn only while a
     * finger is down.
     */
    private boolean needDrawGui = false;

    /**
     * Set at every ACTION_DOWN from nDrawType: 0 adds to the mask, any other value erases from it
     * with DST_OUT.
     */
    protected boolean m_bModeAdd = true;
    Bitmap mask, filteredImage;
    /**
     * Three-channel copy of src; it is cloned for each auto pass so the native calls never change
     * it.
     */
    Mat matSrc;
    /**
     * Union of every area invalidated by touch. It is empty after resetROIRect and clamped to the
     * mask bounds in getROIRect.
     */
    Rect rtROI = new Rect();
    /**
     * Current positions of ACTION_MOVE events, buffered until ACTION_UP, when they are stamped
     * into the mask and the list is cleared.
     */
    private ArrayList<PointF> ptMaskArray = new ArrayList<>();
    /**
     * Batched historical samples from ACTION_MOVE events; on ACTION_UP they are all replayed
     * before ptMaskArray.
     */
    private ArrayList<PointF> ptMaskHistoryArray = new ArrayList<>();
    private Paint mainPaint = new Paint();
    private Path path = new Path();
    /**
     * Divides touch coordinates for path and radius for the mainPaint stroke. For example, radius
     * 50 gives a stroke width of 20.
     */
    private float magImgScale = 2.5f;
    /**
     * Volatile because the replay thread clears it while onTouch reads it on the UI thread.
     */
    private volatile boolean bProcess = false;

    /**
     * Set by init and cleared by the first setVerticalIntensity call.
     */
    private boolean bFirst = true;

    /**
     * Radial gradient stops spread from the centre to the edge of each stamp; only alpha counts in
     * an ALPHA_8 mask. Coverage fades to fully transparent at the radius, so overlapping stamps
     * build up gradually.
     */
    final int[] paintColorsSoft = new int[]{
            0x28000000,
            0x10000000,
            0,
    };

    /**
     * Same layout as the soft stops but with higher alpha, so each stamp covers more.
     */
    final int[] paintColorsHard = new int[]{
            0x80000000,
            0x30000000,
            0,
    };
    /**
     * bmpDst is the last bitmap returned by process (src right after init), and the magnifier
     * crops from it.
     */
    Bitmap src, bmpDst;
    int bmpWidth, bmpHeight;
    /**
     * The wrapped tool. It runs once in init to fill filteredImage and is recycled right after.
     */
    BaseTool filter;
    private TextView tvProgress;
    private FilterToolsBar filterToolsBar;
    private Context context;
    private TouchImageView userPhotoCanvas;
    private TrailView trailView;
    private DrawMaskTouchListener onTouchListener;

    /**
     * @param filter     BaseTool for which apply this tool
     * @param type       Type of the Tool
     * @param softMode   Start on soft or hard mode
     * @param tvProgress TextView where to show the progress
     */
    public MaskTool(Context context, BaseTool filter, final Tools.TOOLS_TYPE type,
                    boolean softMode, final FilterToolsBar filterToolsBar, TextView tvProgress,
                    TouchImageView userPhotoCanvas, TrailView trailView) {
        this.context = context;
        this.userPhotoCanvas = userPhotoCanvas;
        this.trailView = trailView;
        this.tvProgress = tvProgress;
        // The toolbar shows a seek bar for this tool, and onSeekBarChanged interprets it as
        // intensity or brush size depending on mbAutoMode.
        TOOLBAR_TYPE = FilterToolsBar.Type.SeekBar;
        this.filter = filter;
        TYPE = type;
        this.softMode = softMode;
        this.filterToolsBar = filterToolsBar;
        this.radius = (int) filterToolsBar.getFingerRadius();
        // Registers this tool for the IFilterToolbarListener callbacks below.
        setFilterToolsListener(this);
        resetROIRect();

        // Built once; getTouchListener always hands out this same instance, so its per-stroke
        // state persists across strokes.
        onTouchListener = new DrawMaskTouchListener();
    }

    /**
     * Returns a new ARGB copy of bitmap clipped to a rounded rectangle, with a border stroke and a
     * centred circle of radius width/5 (for example, 40 px on a 200 px image). It returns null and
     * shows a toast if allocation runs out of memory.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int color,
                                                int cornerDips, int borderDips, float zoom, android.content.Context context) {
        Bitmap canvasBitmap = null;
        try {
            canvasBitmap = Bitmap.createBitmap(
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);

            // Converts dips to pixels with the display density; for example, 3 dip at density 2
            // gives 6 px.
            int borderSizePx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    borderDips,
                    context.getResources().getDisplayMetrics());

            int cornerSizePx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    cornerDips,
                    context.getResources().getDisplayMetrics());

            Paint paint = new Paint();

            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // prepare canvas for transfer
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // Start from fully transparent so that only the rounded shape drawn next has alpha.
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(new RectF(rect), cornerSizePx, cornerSizePx, paint);

            // draw bitmap
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps bitmap pixels only where the white rounded shape has alpha, which cuts
            // off the corners.
            canvas.drawBitmap(bitmap, rect, rect, paint);

            // draw border
            paint.setAntiAlias(true);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the rectangle edge, so only its inner half stays visible on
            // the bitmap.
            paint.setStrokeWidth((float) borderSizePx);
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, cornerSizePx, cornerSizePx, paint);

            // The centre circle uses twice the border width.
            paint.setStrokeWidth((float) borderSizePx * 2);
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 5, paint);
        } catch (OutOfMemoryError oom) {
            Toast.makeText(context, "Low Memory", Toast.LENGTH_SHORT).show();
            return null;
        }

        return canvasBitmap;
    }

    /**
     * Draws the magnifier while a finger is down: it crops a square around xPos,yPos from bmpDst,
     * scales it to the magnifier view's width, frames it, and outlines the brush on the canvas.
     */
    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);

        if (needDrawGui) {

            canvas.concat(matrix);
            // The window half-size is 1/24 of the shorter side; for example, a 1200x1600 image
            // gives 50, so the window is 100x100.
            int nMagSize = Math.min(bmpWidth, bmpHeight) / 24;
            org.opencv.core.Rect rt = new org.opencv.core.Rect(xPos - nMagSize, yPos - nMagSize, nMagSize * 2, nMagSize * 2);

            Point ptLT = rt.tl();
            Point ptRB = rt.br();

            // Clamping both corners keeps the window a full 2n wide at the edges. For example,
            // with n=50 and xPos=20, tl.x becomes 0 and br.x becomes 100 instead of -30 and 70.
            ptLT.x = Math.min(Math.max(0, ptLT.x), bmpWidth - nMagSize * 2);
            ptLT.y = Math.min(Math.max(0, ptLT.y), bmpHeight - nMagSize * 2);
            ptRB.x = Math.min(Math.max(nMagSize * 2, ptRB.x), bmpWidth);
            ptRB.y = Math.min(Math.max(nMagSize * 2, ptRB.y), bmpHeight);

            rt = new org.opencv.core.Rect(ptLT, ptRB);


            // A second clip to the last valid pixel index ensures that createBitmap never reads
            // outside bmpDst.
            int x1 = rt.x;
            int y1 = rt.y;
            int x2 = rt.x + rt.width - 1;
            int y2 = rt.y + rt.height - 1;

            if (x1 < 0)
                x1 = 0;

            if (y1 < 0)
                y1 = 0;

            if (x2 >= bmpWidth)
                x2 = bmpWidth - 1;

            if (y2 >= bmpHeight)
                y2 = bmpHeight - 1;

            rt.x = x1;
            rt.y = y1;
            rt.width = x2 - x1 + 1;
            rt.height = y2 - y1 + 1;

            Bitmap bmp = Bitmap.createBitmap(bmpDst, rt.x, rt.y, rt.width, rt.height);
            int nw = GlobalObject.getInstance().ivMag.getWidth();
            Bitmap bmpRet = Bitmap.createScaledBitmap(bmp, nw, nw, true);
            // Wraps the scaled crop in a white rounded frame; it can return null when memory runs
            // out.
            Bitmap bmpResult = getRoundedCornerBitmap(bmpRet, Color.WHITE, 20, 3, userPhotoCanvas.getNormalizedScale(), context);
            if (bmpResult != null)
                GlobalObject.getInstance().ivMag.setImageBitmap(bmpResult);

            GlobalObject.getInstance().ivMag.setImageBitmap(bmpResult);
            // Only the scaled intermediate is released here; the framed copy is now held by the
            // magnifier view.
            bmpRet.recycle();


            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            paint.setStrokeWidth(5f);
            // The matrix was concatenated above, so this brush outline is drawn in the transformed
            // space at the touch position with the current radius.
            canvas.drawCircle(xPos, yPos, radius, paint);
        }
    }


    /**
     * Picks the auto intensity, prepares matSrc, and builds filteredImage and an empty mask. Every
     * later process call depends on this state.
     */
    @Override
    public void init(Bitmap src) throws OutOfMemoryError {

        mbAutoMode = true;

        // Any type other than SMOOTH takes the sharpen branch for intensity.
        if ((TYPE == Tools.TOOLS_TYPE.SMOOTH)) {
            //auto mode

            if (GlobalObject.getInstance().getFaceRatio() >= 0.15) {
                // Thresholds run from the top down; for example, a face ratio of 0.1 fails 0.15,
                // passes 0.08 and gets 0.15. A set magic status entry then overrides the result.
                intensityAuto = 0.3f; // bigface
            } else if (GlobalObject.getInstance().getFaceRatio() >= 0.08) {
                intensityAuto = 0.15f; // normalface
            } else {
                intensityAuto = 0.06f; // smallface
            }

            if (GlobalObject.getInstance().gbMagicStatusArray[2]) { // if magic wand mode
                intensityAuto = 0.10f; //magicwand
            }
        } else {    // TYPE == Tools.TOOLS_TYPE.DETAILS_FILTER - sharpen

            if (GlobalObject.getInstance().gbMagicStatusArray[3]) { // if magic wand mode
                intensityAuto = 0.1f;
            } else {    // smart mode for sharpen
                intensityAuto = 0.5f;
            }
        }

        // set seekbar progress
        intensityManual = 0.3f;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted through the Activity's UI thread, which means context must be an
                // Activity; the progress is set without the animated path.
                filterToolsBar.setSeekBarProgress(intensityAuto, false);
            }
        });


        bFirst = true;
        this.src = src;
        bmpDst = this.src;
        matSrc = new Mat();
        org.opencv.android.Utils.bitmapToMat(this.src, matSrc);
        // bitmapToMat yields four channels, and the alpha channel is dropped before the native
        // calls receive the image.
        Imgproc.cvtColor(matSrc, matSrc, Imgproc.COLOR_RGBA2RGB);

        // The clone goes to the native template call and is released right after; nothing from it
        // is kept in this class.
        Mat imgdst = matSrc.clone();

        if (imgdst != null && !imgdst.empty()) {
            if (TYPE == Tools.TOOLS_TYPE.SMOOTH) {
                TalmeniaApp.getMakeupEngineInterface().SmoothTemplate(imgdst.getNativeObjAddr());     // smooth
            } else if (TYPE == Tools.TOOLS_TYPE.DETAILS_FILTER) {
                TalmeniaApp.getMakeupEngineInterface().SharpenTemplate(imgdst.getNativeObjAddr());          // sharpness
            }

        }
        imgdst.release();

        bmpWidth = bmpDst.getWidth();
        bmpHeight = bmpDst.getHeight();


        mainPaint.setAntiAlias(true);
        mainPaint.setColor(Color.WHITE);
        mainPaint.setAlpha(100);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setStrokeJoin(Paint.Join.ROUND);
        // Keeps the stroke width tied to the brush, as the seek bar handlers do.
        mainPaint.setStrokeWidth(radius / magImgScale);
        mainPaint.setStrokeCap(Paint.Cap.ROUND);

        try {
            if (filteredImage != null && !filteredImage.isRecycled()) {
                // The previous filtered result is freed before a new full-size copy is allocated,
                // to lower peak memory.
                filteredImage.recycle();
                filteredImage = null;
                System.gc();
            }

            filteredImage = this.src.copy(this.src.getConfig(), true);
            long totalMemory = (Runtime.getRuntime().maxMemory() / 1024L);
            long usedMemory = (Runtime.getRuntime().totalMemory()) / 1024L;

            Log.i("MaskTool", "before filter Memory Use :" + usedMemory + "KB/" + totalMemory + "KB");

            filter.init(this.src);
            // The filter runs once over the full image; in manual mode, process later only blends
            // from this bitmap.
            filteredImage = filter.process(filteredImage, new Rect(0, 0, this.src.getWidth(), this.src.getHeight()));

            totalMemory = (Runtime.getRuntime().maxMemory() / 1024L);
            usedMemory = (Runtime.getRuntime().totalMemory()) / 1024L;

            Log.i("MaskTool", "after filter Memory Use :" + usedMemory + "KB/" + totalMemory + "KB");

            // The wrapped filter's own buffers are freed; filteredImage is the only result kept.
            filter.recycle();

            totalMemory = (Runtime.getRuntime().maxMemory() / 1024L);
            usedMemory = (Runtime.getRuntime().totalMemory()) / 1024L;

            Log.i("MaskTool", "after recycle Memory Use :" + usedMemory + "KB/" + totalMemory + "KB");

            if ((null != mask) && !mask.isRecycled()) {
                mask.recycle();
            }

            // The new mask is fully transparent, which means nothing painted: manual output equals
            // src until strokes are added.
            mask = Bitmap.createBitmap(this.src.getWidth(), this.src.getHeight(), Bitmap.Config.ALPHA_8);
            mask.eraseColor(Color.TRANSPARENT);
            // Lets the next getBitmapForHistory return this empty mask as the starting state.
            flagExportToHistory = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a copy of the mask only once per export flag. The flag is set by init and after each
     * stroke replay, and cleared on ACTION_DOWN and ACTION_MOVE. A null or zero-size rect gives
     * the whole mask; any exception gives null.
     */
    @Override
    public Bitmap getBitmapForHistory(Rect rect) {
        if (flagExportToHistory) {
            flagExportToHistory = false;
            if (mask != null) {
                try {
                    if (rect == null || rect.width() == 0 || rect.height() == 0)
                        return mask.copy(mask.getConfig(), true);
                    else
                        return Utils.cropBitmap(mask, rect);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
        return null;
    }

    /**
     * Return a bitmap with custom mask
     *
     * @param dstImage Destination bitmap
     * @return the destination bitmap
     */
    @Override
    public Bitmap getMaskedImage(Bitmap dstImage) {
        // Shows the mask on top of the source: src is drawn into dstImage, the mask cuts alpha out
        // with DST_OUT, and opaque white is filled in under the remaining alpha with DST_ATOP.
        // Where mask alpha is m, the result is (1-m)·src + m·white; for example, a half-covered
        // pixel is half white.
        if (!dstImage.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }

        if (dstImage.getWidth() != src.getWidth() || dstImage.getHeight() != src.getHeight() || !dstImage.getConfig().equals(src.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if (src == null) {
            throw new IllegalStateException("Tool not initialized");
        }

        Bitmap prevImg = Bitmap.createBitmap(src.getWidth(), src.getHeight(), dstImage.getConfig());
        prevImg.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(dstImage);
        Rect srcRect = new Rect(0, 0, src.getWidth() - 1, src.getHeight() - 1);
        canvas.drawBitmap(src, srcRect, srcRect, null);


        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (mask != null) {
            canvas.drawBitmap(mask, srcRect, srcRect, paint);
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawBitmap(prevImg, srcRect, srcRect, paint);
        prevImg.recycle();

        return dstImage;
    }

    /**
     * The clamp changes rtROI itself, so later unions start from the clamped rect.
     */
    @Override
    public Rect getROIRect() {
        if (mask == null) {
            return rtROI;
        }

        if (rtROI.left < 0)
            rtROI.left = 0;
        if (rtROI.top < 0)
            rtROI.top = 0;
        if (rtROI.right >= mask.getWidth())
            rtROI.right = mask.getWidth() - 1;
        if (rtROI.bottom >= mask.getHeight())
            rtROI.bottom = mask.getHeight() - 1;

        return rtROI;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return onTouchListener;
    }


    /**
     * In auto mode, dst is replaced whole with the native smooth or sharpen of matSrc at
     * intensityAuto; other types leave dst untouched. In manual mode, only rect is redrawn as
     * (1-m)·src + m·filteredImage, where m is mask alpha. For example, m=0.25 takes a quarter of
     * the filtered pixel.
     */
    @Override
    public Bitmap process(Bitmap dst, Rect rect) {
        if (!dst.isMutable()) {
            throw new InvalidParameterException("Destination bitmap must be mutable.");
        }

        if (dst.getWidth() != src.getWidth() || dst.getHeight() != src.getHeight() || !dst.getConfig().equals(src.getConfig())) {
            throw new InvalidParameterException("Destination bitmap must have same size and type as source bitmap.");
        }

        if (src == null) {
            throw new IllegalStateException("Tool not initialized");
        }

        if (mbAutoMode) {
            if (TYPE == Tools.TOOLS_TYPE.SMOOTH) {//via imgptr
                Mat imgdst = matSrc.clone();
                TalmeniaApp.getMakeupEngineInterface().AutoFaceSmooth(imgdst.getNativeObjAddr(), intensityAuto);

                // matToBitmap writes into dst, which the earlier checks require to match src in
                // size and config.
                org.opencv.android.Utils.matToBitmap(imgdst, dst);
                imgdst.release();
            } else if (TYPE == Tools.TOOLS_TYPE.DETAILS_FILTER) { // Sharpen(detail)
                Mat imgdst = matSrc.clone();
                TalmeniaApp.getMakeupEngineInterface().AutoFaceSharpen(imgdst.getNativeObjAddr(), intensityAuto);

                org.opencv.android.Utils.matToBitmap(imgdst, dst);
                imgdst.release();
            }
        } else {
            Canvas canvas = new Canvas(dst);
            try {
                canvas.drawBitmap(src, rect, rect, null);
                Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                if (mask != null) {
                    canvas.drawBitmap(mask, rect, rect, paint);
                }
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                // DST_ATOP with the opaque filtered image fills exactly the alpha that DST_OUT
                // removed and makes the pixel opaque again.
                canvas.drawBitmap(filteredImage, rect, rect, paint);

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Remembered for the magnifier in drawGui.
        bmpDst = dst;
        return dst;
    }

    /**
     * Recycle the tool
     * Free all the allocated Bitmap
     */
    @Override
    public void recycle() {
        // Frees the mask, the filtered copy and the Mat, and drops src, so init must run again
        // before this tool draws.
        super.recycle();

        if (null != mask && !mask.isRecycled()) {
            mask.recycle();
            mask = null;
        }

        if (null != filteredImage && !filteredImage.isRecycled()) {
            filteredImage.recycle();
            filteredImage = null;
        }

        if ((null != matSrc) && (!matSrc.empty())) {
            matSrc.release();
        }

        src = null;

        Log.i("recycle MaskTool", "memory has been cleared");
    }

    @Override
    public void resetROIRect() {
        rtROI.setEmpty();
    }

    @Override
    public void setAutoMode(boolean mbAutoMode) {
        // Restores the seek bar to the stored intensity of the new mode and redraws everything,
        // since the two modes produce different images.
        this.mbAutoMode = mbAutoMode;
        if (this.mbAutoMode) {
            this.filterToolsBar.setSeekBarProgress(intensityAuto, true);
        } else {
            this.filterToolsBar.setSeekBarProgress(intensityManual, true);
        }
        invalidate(null);
    }


    @Override
    public void setBitmapFromHistory(Bitmap bmp) {
        // The mask is replaced by a mutable copy, so bmp stays owned by the caller; mask must be
        // non-null here.
        mask.recycle();
        mask = bmp.copy(bmp.getConfig(), true);
    }

    @Override
    public void onSeekBarChanged(int progress, boolean fromUser) {
        if (this.mbAutoMode) { // For Auto mode
            // Progress 0..100 maps to intensity 0..1; for example, 45 gives 0.45, which is shown
            // in the label and used on the next redraw.
            intensityAuto = progress / 100.0f;
            tvProgress.setText(Integer.toString(progress));
        } else { // For Mask Mode

            intensityManual = progress / 100.0f;

            // Manual progress also sets the brush size. For example, a maximum radius of 120 at
            // progress 25 gives 30, a preview circle of 15 and a stroke width of 12.
            radius = (int) (filterToolsBar.getMaxToolsRadius() / 100.f * progress);

            filterToolsBar.drawCircleToolSize(radius / 2);

            trailView.trailWidth = radius;

            mainPaint.setStrokeWidth(radius / magImgScale);
        }
    }

    @Override
    public void onSeekBarEndTouch() {
        // Only auto mode redraws on release, because in manual mode the slider changes the brush
        // and not the image.
        if (this.mbAutoMode) {
            AnimationsUtils trackProgress = new AnimationsUtils(tvProgress, 12);
            trackProgress
                    .setAnimationDuration(200)
                    .setInterpolator(new AnticipateInterpolator())
                    .setWithFadeAnimation(true)
                    .startAnimation();

            invalidate(null);
        }
    }

    @Override
    public void onSeekBarStartTracking() {
        if (this.mbAutoMode) {
            final AnimationsUtils trackProgress = new AnimationsUtils(tvProgress, 11);
            trackProgress
                    .setAnimationDuration(300)
                    .setInterpolator(new OvershootInterpolator())
                    .setWithFadeAnimation(true)
                    .startAnimation();

        }
    }


    @Override
    public void setVerticalIntensity(int intensity) {

        // Same brush update as manual onSeekBarChanged, without touching the progress label.
        intensityManual = (float) intensity / 100f;

        radius = (int) (filterToolsBar.getMaxToolsRadius() / 100.f * intensity);

        // skip the tool size preview on the first call after init
        if (!bFirst)
            filterToolsBar.drawCircleToolSize(radius / 2);

        bFirst = false;

        trailView.trailWidth = radius;

        mainPaint.setStrokeWidth(radius / magImgScale);
    }

    /**
     * The inner Class for Touch Events
     */
    private class DrawMaskTouchListener implements View.OnTouchListener {
        /**
         * Per-event state: the canvas wraps whichever mask exists when the event arrives, since
         * init or history may replace the bitmap between events.
         */
        Canvas maskCanvas;
        private float prevX, prevY;
        private Rect invalidatedRect = new Rect();

        static final float paintScale = 50f;

        /**
         * Stamps circles from prev to cur at even spacing of currDist/nCount, which lies between
         * radius/2 and radius. For example, radius 40 and a 50 px move give two stamps, 25 px
         * apart. Moves no longer than radius/2 draw nothing and leave prev in place, so short
         * moves add up until they pass that length.
         */
        private void DoMaskSwipe(float curX, float curY, float radius) {


            float stepDist = radius / 2.0f;
            // A radius of zero or less draws nothing and keeps the loop below from dividing by a
            // zero step.
            if (radius <= 0) return;
            float indX, indY;
            int nCount;
            indX = curX - prevX;
            indY = curY - prevY;
            float currDist = (float) Math.hypot(indX, indY);
            if (currDist > stepDist) {
                nCount = (int) (currDist / stepDist);
                for (int i = 1; i <= nCount; i++) {
                    float x1 = prevX + indX * i / nCount;
                    float y1 = prevY + indY * i / nCount;
                    DrawMaskCircle(x1, y1, radius);
                }
                prevX = curX;
                prevY = curY;
            }
        }

        /**
         * Draw a point on the mask by touch
         *
         * @param curX   X coordinate of touch
         * @param curY   Y coordinate of touch
         * @param radius Finger radius
         */
        private void DrawMaskCircle(float curX, float curY, float radius) {
            android.util.Log.i("Paint", "r=" + radius);
            final Paint paint = new Paint();
            int[] colors = null;

            // Add strokes build up alpha with the default SRC_OVER, while erase strokes remove
            // alpha with DST_OUT, always using the hard stops.
            if (m_bModeAdd) {
                colors = (softMode) ? paintColorsSoft : paintColorsHard;
            } else {
                colors = paintColorsHard;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }

            // With null positions the three colours are spread evenly from the centre to the
            // radius, and CLAMP keeps the edge colour transparent beyond it.
            paint.setShader(new RadialGradient(curX, curY, radius, colors, null, Shader.TileMode.CLAMP));
            maskCanvas.drawCircle(curX, curY, radius, paint);

            invalidatedRect.union((int) (curX - radius), (int) (curY - radius), (int) (curX + radius), (int) (curY + radius));

        }

        /**
         * Calculate the invalidate rect for images
         *
         * @param curX   X coordinate of touch
         * @param curY   Y coordinate of touch
         * @param radius Finger radius
         */
        private void calcInvalidatRect(float curX, float curY, float radius) {
            // Square bounding box of the brush; for example, (100,100) with radius 30 gives 70,70
            // to 130,130. With a radius of zero or less the union adds nothing and onTouch returns
            // false.
            invalidatedRect.union((int) (curX - radius), (int) (curY - radius), (int) (curX + radius), (int) (curY + radius));
        }

        /**
         * Single-pointer DOWN starts a stroke, MOVE records points and extends the trail, and UP
         * replays the points into the mask on a worker thread. Every accepted event then
         * invalidates the square around its position and adds it to rtROI; returning true keeps
         * the move and up events coming.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (mask == null) return false;
            // Events are dropped during replay, before the canvas and invalidated rect are reset.
            if (bProcess) return false;

            maskCanvas = new Canvas(mask);
            invalidatedRect.setEmpty();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    // Touches with more than one pointer fall through without starting a stroke,
                    // but they still invalidate below.
                    if (event.getPointerCount() == 1) {
                        flagExportToHistory = false;
                        xPos = (int) event.getX();
                        yPos = (int) event.getY();
                        needDrawGui = true;
                        prevX = event.getX();
                        prevY = event.getY();
                        // The add or erase mode is fixed for the whole stroke at touch-down.
                        if (nDrawType == 0)
                            m_bModeAdd = true;
                        else
                            m_bModeAdd = false;

                        GlobalObject.getInstance().ivMag.setVisibility(View.VISIBLE);
                        path.reset();
                        trailView.path.reset();
                        trailView.setVisibility(View.VISIBLE);

                        // The trail is drawn on screen, so its width follows the current zoom,
                        // while the mask uses the unscaled radius.
                        trailView.trailWidth = (int) (radius * userPhotoCanvas.getCurrentZoom());

                        // The prev point starts at the touch-down position, which is where the
                        // first DoMaskSwipe during replay measures from.
                        path.moveTo(event.getX() / magImgScale, event.getY() / magImgScale);
                        trailView.path.moveTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    if (event.getPointerCount() == 1) {


                        Animations.fadeOut(trailView, 300);

                        needDrawGui = false;
                        // The mask is only painted here, after the finger lifts, so no stamping
                        // runs on the UI thread.
                        Thread thrd = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bProcess = true;

                                for (int i = 0; i < ptMaskHistoryArray.size(); i++) {
                                    DoMaskSwipe(ptMaskHistoryArray.get(i).x, ptMaskHistoryArray.get(i).y, radius);
                                }

                                for (int i = 0; i < ptMaskArray.size(); i++) {
                                    DoMaskSwipe(ptMaskArray.get(i).x, ptMaskArray.get(i).y, radius);
                                }

                                // invalidate is posted to the main looper because this runs off
                                // the UI thread; the export flag is set there too, so the finished
                                // stroke becomes available to history.
                                Handler handler = new Handler(context.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        flagExportToHistory = true;
                                        invalidate(null);
                                    }
                                });


                                ptMaskArray.clear();
                                ptMaskHistoryArray.clear();

                                bProcess = false;

                            }
                        });
                        // Set before start as well, so events arriving before the thread begins
                        // running are already dropped.
                        bProcess = true;
                        thrd.start();

                        GlobalObject.getInstance().ivMag.setVisibility(View.INVISIBLE);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    if (event.getPointerCount() == 1) {
                        flagExportToHistory = false;
                        needDrawGui = true;
                        xPos = (int) event.getX();
                        yPos = (int) event.getY();

                        // Historical samples are kept in a separate list, so on replay they are
                        // all drawn before any current positions.
                        for (int i = 0; i < event.getHistorySize(); i++) {
                            ptMaskHistoryArray.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                        }
                        ptMaskArray.add(new PointF(event.getX(), event.getY()));

                        // Only the paths grow during a drag; the mask itself does not change until
                        // ACTION_UP.
                        path.lineTo(event.getX() / magImgScale, event.getY() / magImgScale);
                        trailView.path.lineTo(GlobalObject.getInstance().ptTrail.x, GlobalObject.getInstance().ptTrail.y);

                    }

                    break;

                default:
                    break;
            }

            calcInvalidatRect(event.getX(), event.getY(), radius);
            if (invalidatedRect.isEmpty()) return false;
            rtROI.union(invalidatedRect);
            invalidate(invalidatedRect);
            trailView.invalidate();

            return true;
        }
    }
}
