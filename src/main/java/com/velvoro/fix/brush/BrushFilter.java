/*
 * Paints a soft-edged mask with touch strokes and uses it to blend a filtered copy of the image
 * into the source. loadBitmap must run first. It converts the source to an OpenCV Mat, runs the
 * supplied base filter once to build filteredBitmap, and allocates an empty ALPHA_8 mask.
 * StrokeTouchListener records strokes and stamps radial-gradient dots into that mask, reporting
 * the changed regions through notifyBounds. processBitmap either reruns the makeup engine's
 * smoothing or sharpening on a clone of the Mat (when ready is set) or composites source, mask and
 * filtered copy. Panel callbacks route slider values to scaleX, or to scaleY and the brush size,
 * depending on ready.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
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
import android.graphics.Shader;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.effects.tools.BitmapValidator;
import com.velvoro.fix.effects.tools.ImageTools;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.listener.PanelListener;
import com.velvoro.fix.util.BitmapCropper;

import java.util.ArrayList;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * A brush tool wrapping another ImageTool, with two modes selected by the inherited ready flag:
 * whole-image engine preview, or masked brush painting.
 */
public class BrushFilter extends ImageTool implements PanelListener, MagnifierHelper {

    private final Context context;
    private final ImageTool baseFilter;
    private final StrokeTouchListener touchListener;
    private final CircleOverlay sizeControl;
    private final TrailView trailView;
    private final TextView valueText;
    private Mat sourceMat;
    private Bitmap sourceBitmap;
    private Bitmap outputBitmap;
    private Bitmap filteredBitmap;
    private Bitmap maskBitmap;
    private HorSquareImageView magnifier;
    /**
     * Brush diameter in image pixels; starts at the overlay circle's radius and later becomes a
     * percentage of the circle size.
     */
    private int brushSize;
    private boolean reverseColors;
    /**
     * Last single-pointer touch position, used to centre the magnifier window and the dot drawn
     * over it.
     */
    private int touchX = 0;
    private int touchY = 0;
    private boolean showMagnifier = false;
    private int imageWidth, imageHeight;
    protected boolean lightMode = true;
    /**
     * Union of every stroke region since init; getBounds hands it out, clipped to the mask size.
     */
    private final Rect dirtyRect = new Rect();

    /**
     * Both lists are filled on the UI thread and drained by commitPoints on a worker thread;
     * historyPoints receives every move sample.
     */
    private final ArrayList<PointF> points = new ArrayList<>();
    private final ArrayList<PointF> historyPoints = new ArrayList<>();

    private final Paint strokePaint = new Paint();
    private final Path trailPath = new Path();

    /**
     * Set while commitPoints replays points; onTouch ignores events meanwhile, so the lists are
     * not appended to during replay.
     */
    private boolean busy = false;

    /**
     * Constructs an instance of this filter, that will apply a given operation
     * using a brush.
     *
     * @param baseFilter The {@link ImageTool} to apply.
     */
    public BrushFilter(final Context context, final ImageTool baseFilter, ToolType overlay, boolean reverseColors, final CircleOverlay sizeControl, TextView valueText, TrailView trailView) {
        this.context = context;
        this.trailView = trailView;
        this.valueText = valueText;
        this.dirty = true;

        CircleOverlay.Kind kind = CircleOverlay.Kind.SeekBar;
        this.baseFilter = baseFilter;

        this.overlay = overlay;
        this.reverseColors = reverseColors;

        this.sizeControl = sizeControl;
        // Gives the brush a size before any setStrength or panel change arrives.
        this.brushSize = (int) sizeControl.getCircleRadius();

        setHost(this);

        init();
        this.touchListener = new StrokeTouchListener();
    }

    private void hideSeekBar() {
        // Pushes the current scaleX into the size control; loadBitmap posts this to the UI thread.
        sizeControl.setProgress2(scaleX, false);
    }


    @Override
    public Bitmap processBitmap(Bitmap dst, final Rect bounds) {
        BitmapValidator.checkDestination(sourceBitmap, dst);

        // Preview path: works on a clone, so sourceMat keeps the original pixels and each call
        // starts from them; bounds is not used here.
        if (ready) {
            if (overlay == ToolType.SMOOTH) {
                Mat yourInput = sourceMat.clone();
                TalmeniaApp.getMakeupEngine().smoothFace(yourInput.getNativeObjAddr(), scaleX);

                Utils.matToBitmap(yourInput, dst);
                yourInput.release();

            } else if (overlay == ToolType.DETAILS_FILTER) {
                Mat yourInput = sourceMat.clone();

                TalmeniaApp.getMakeupEngine().sharpenFace(yourInput.getNativeObjAddr(), scaleX);

                Utils.matToBitmap(yourInput, dst);
                yourInput.release();

            }
        } else {

            final Canvas canvas = new Canvas(dst);
            try {
                canvas.drawBitmap(sourceBitmap, bounds, bounds, null);

                final Paint paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                if (maskBitmap != null) {
                    canvas.drawBitmap(maskBitmap, bounds, bounds, paint);
                }

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

                Timber.d("filteredImage.isRecycled()? %s", filteredBitmap.isRecycled());

                canvas.drawBitmap(filteredBitmap, bounds, bounds, paint);
            } catch (RuntimeException | OutOfMemoryError e) {
                Timber.e(e);
            }
        }

        // Remembered so the magnifier crops from the latest result.
        outputBitmap = dst;
        return dst;
    }
    @Override
    public void reset() {
        // Frees the mask, the filtered copy and the Mat. sourceBitmap is only dropped, not
        // recycled. With no mask left, onTouch returns false until loadBitmap runs again.
        super.reset();

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }

        if (sourceMat != null && !sourceMat.empty()) {
            sourceMat.release();
        }

        sourceBitmap = null;

        Timber.i("memory has been cleared");
    }

    @Override
    public void init() {
        dirtyRect.setEmpty();
    }

    @Override
    public void setPreviewMode(boolean isPreview) {
        // Switches modes and shows the matching value on the size control: scaleX in preview,
        // scaleY while brushing.
        ready = isPreview;

        if (isPreview) {
            sizeControl.setProgress2(scaleX, true);
        } else {
            sizeControl.setProgress2(scaleY, true);

        }

        notifyBounds(null);
    }

    @Override
    public void setSource(Bitmap source) {
        // Expects an existing mask, since it is recycled first; the mutable copy keeps strokes
        // from painting into the caller's bitmap.
        maskBitmap.recycle();
        this.maskBitmap = source.copy(source.getConfig(), true);
    }

    @Override
    public void setStrength(final int vic) {
        // vic is a percentage of the circle size. For example, a size of 200 with vic 30 gives a
        // 60 px brush, a fill radius of 30 and a stroke width of 24.
        this.scaleY = vic / 100f;
        this.brushSize = (int) ((sizeControl.getCircleSize() / 100f) * vic);

        if (!ready) sizeControl.drawFill((brushSize / 2));
        trailView.setTrailWidth(brushSize);
        strokePaint.setStrokeWidth(brushSize / 2.5f);
    }

    @Override
    public void onPanelShown() {
        if (ready) ViewAnimations.overshootIn(valueText);
    }

    @Override
    public void onPanelChanged(int value, boolean fromUser) {
        // Preview mode changes the engine value and its label; brush mode recomputes the size
        // exactly as setStrength does.
        if (ready) {
            this.scaleX = value / 100f;
            valueText.setText(String.valueOf(value));
        } else {
            this.scaleY = value / 100f;
            this.brushSize = (int) ((sizeControl.getCircleSize() / 100f) * value);

            sizeControl.drawFill((brushSize / 2));
            trailView.setTrailWidth(brushSize);
            strokePaint.setStrokeWidth(brushSize / 2.5f);
        }
    }

    @Override
    public void onPanelHidden() {
        if (ready) {
            ViewAnimations.anticipateIn(valueText);

            notifyBounds(null);
        }
    }

    @Override
    public void drawOverlay(Canvas canvas, Matrix matrix) {
        super.drawOverlay(canvas, matrix);

        if (showMagnifier) {
            canvas.concat(matrix);

            // The magnifier window is a square of twice min(width, height)/24, centred on the
            // touch and clamped inside the image. For example, a 1200x960 image gives zoom 40 and
            // size 80, and a touch at x=10 yields x 0 to 80.
            int zoom = Math.min(imageWidth, imageHeight) / 24;
            int size = zoom * 2;

            org.opencv.core.Rect src = new org.opencv.core.Rect(touchX - zoom, touchY - zoom, size, size);
            Point tRect1 = src.tl();
            Point tRect2 = src.br();

            tRect1.x = Math.min(Math.max((double) 0, tRect1.x), imageWidth - size);
            tRect1.y = Math.min(Math.max((double) 0, tRect1.y), imageHeight - size);

            tRect2.x = Math.min(Math.max((double) (size), tRect2.x), imageWidth);
            tRect2.y = Math.min(Math.max((double) (size), tRect2.y), imageHeight);


            src = new org.opencv.core.Rect(tRect1, tRect2);

            // Converts to inclusive corners and clamps again, so createBitmap never reads outside
            // outputBitmap.
            int x1 = src.x;
            int y1 = src.y;
            int x2 = src.width - 1 + src.x;
            int y2 = src.height - 1 + src.y;

            if (x1 < 0) x1 = 0;
            if (y1 < 0) y1 = 0;
            if (x2 >= imageWidth) x2 = imageWidth - 1;
            if (y2 >= imageHeight) y2 = imageHeight - 1;

            // new rectangle
            src.x = x1;
            src.y = y1;
            src.width = x2 - x1 + 1;
            src.height = y2 - y1 + 1;

            Bitmap sub = Bitmap.createBitmap(outputBitmap, x1, y1, x2 - x1 + 1, y2 - y1 + 1);


            // Both dimensions use the magnifier width, giving a square image.
            Bitmap scaledSub = Bitmap.createScaledBitmap(sub, magnifier.getWidth(), magnifier.getWidth(), true);

            Bitmap roundedScaledSub = ImageTools.toRoundedBitmap(scaledSub, context);

            // The rounded version is shown only when it was produced; otherwise the magnifier
            // keeps its previous image.
            if (roundedScaledSub != null) {
                magnifier.setImageBitmap(roundedScaledSub);
            }

            scaledSub.recycle();

            // Drawn after the matrix concat, so touch coordinates are treated as image
            // coordinates.
            ImageTools.drawDot(canvas, touchX, touchY, brushSize);
        }
    }

    @Override
    public Bitmap crop(Rect r) {
        // Hands out the mask only once per visible period, since visible is cleared first. A null
        // or zero-sized rect returns a full copy. Returns null when not visible, when there is no
        // mask, or on failure.
        if (visible) {
            visible = false;
            if (maskBitmap != null) {
                try {
                    Bitmap croppedBitmap;
                    if (r == null || r.width() == 0 || r.height() == 0) {
                        croppedBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
                    } else {
                        croppedBitmap = BitmapCropper.crop(maskBitmap, r);
                    }

                    return croppedBitmap;

                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }
        return null;
    }

    @Override
    public Bitmap render(final Bitmap b) {
        // Same compositing as the brush path, but with solid white in place of the filtered copy,
        // so painted areas appear white in proportion to mask alpha.
        BitmapValidator.checkDestination(sourceBitmap, b);

        Bitmap whiteBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), b.getConfig());
        whiteBitmap.eraseColor(Color.WHITE);

        Canvas cc = new Canvas(b);

        Rect rect = new Rect(0, 0, sourceBitmap.getWidth() - 1, sourceBitmap.getHeight() - 1);

        cc.drawBitmap(sourceBitmap, rect, rect, null);

        Paint p = new Paint();

        p.setFilterBitmap(true);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        if (maskBitmap != null) {
            cc.drawBitmap(maskBitmap, rect, rect, p);
        }
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        cc.drawBitmap(whiteBitmap, rect, rect, p);

        whiteBitmap.recycle();

        return b;
    }

    @Override
    public void setMagnifier(HorSquareImageView magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    public Rect getBounds() {
        // Clips dirtyRect in place; without a mask it is returned unclipped.
        if (maskBitmap == null) {
            return dirtyRect;
        }
        // clip to the mask bitmap bounds
        if (dirtyRect.left < 0) dirtyRect.left = 0;
        if (dirtyRect.top < 0) dirtyRect.top = 0;
        if (dirtyRect.right >= maskBitmap.getWidth())
            dirtyRect.right = maskBitmap.getWidth() - 1;
        if (dirtyRect.bottom >= maskBitmap.getHeight())
            dirtyRect.bottom = maskBitmap.getHeight() - 1;

        return dirtyRect;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void loadBitmap(final Bitmap b) throws OutOfMemoryError {
        // Sets default engine values: 0.5 for smoothing, otherwise 0.1 or 0.5 from the FaceState
        // flag, with locked overriding both to 0.75.
        ready = true;

        boolean[] x = FaceState.getInstance().pupils;

        if (overlay == ToolType.SMOOTH) {
            scaleX = 0.5f;
        } else
            scaleX = x[3] ? 0.1f : 0.5f;

        Timber.d("inTutorial? %s", locked);

        if (locked) scaleX = 0.75f;

        this.scaleY = 0.3f;

        ((Activity) context).runOnUiThread(this::hideSeekBar);


        sourceBitmap = b;
        outputBitmap = b;


        sourceMat  = new Mat();
        Utils.bitmapToMat(sourceBitmap, sourceMat);

        // Drops alpha so the engine and processBitmap work on three-channel data.
        Imgproc.cvtColor(sourceMat, sourceMat, Imgproc.COLOR_RGBA2RGB);

        // The template call runs on a clone that is released right after, so sourceMat is left
        // untouched.
        Mat yourInput = sourceMat.clone();

        if (yourInput!=null && !yourInput.empty()){


            if (overlay==ToolType.SMOOTH){
                TalmeniaApp.getMakeupEngine().smoothTemplate(yourInput.getNativeObjAddr());

            } else if (overlay==ToolType.DETAILS_FILTER){
                TalmeniaApp.getMakeupEngine().sharpenTemplate(yourInput.getNativeObjAddr());
            }

        }
        if (yourInput!=null) yourInput.release();

        imageWidth = outputBitmap.getWidth();
        imageHeight = outputBitmap.getHeight();

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAlpha(100);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(brushSize / 2.5f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        try {
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                filteredBitmap.recycle();
                filteredBitmap = null;
                System.gc();
            }

            // A mutable copy is needed as the base filter's destination; the filter is loaded, run
            // over the full image, then reset to free its memory.
            filteredBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

            long maxReqMemory = Runtime.getRuntime().maxMemory() / 1024;
            long beforeMemory = Runtime.getRuntime().totalMemory() / 1024;
            Timber.i("before filter Memory Use :" + beforeMemory + "KB/" + maxReqMemory + "KB");

            baseFilter.loadBitmap(sourceBitmap);
            filteredBitmap = baseFilter.processBitmap(filteredBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()));

            long afterMemory = Runtime.getRuntime().totalMemory() / 1024;
            maxReqMemory = Runtime.getRuntime().maxMemory() / 1024;
            Timber.i("after filter Memory Use :" + afterMemory + "KB/" + maxReqMemory + "KB");

            baseFilter.reset();

            afterMemory = Runtime.getRuntime().totalMemory() / 1024;
            maxReqMemory = Runtime.getRuntime().maxMemory() / 1024;
            Timber.i("after recycle Memory Use :" + afterMemory + "KB/" + maxReqMemory + "KB");

            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            // A fully transparent mask means processBitmap initially shows the source unchanged.
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
            maskBitmap.eraseColor(Color.TRANSPARENT);

            visible = true;
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
    }

    /**
     * Handles single-pointer strokes: down starts the trail and magnifier, move records samples,
     * and up paints the samples into the mask on a worker thread.
     */
    private class StrokeTouchListener
            implements View.OnTouchListener {

        private float lastX;
        private float lastY;

        Canvas canvas;
        /**
         * Radial gradient stops from centre to edge; the light set is fainter than the dark set,
         * and both fade to transparent.
         */
        private final int[] colorsLight = new int[]{
                0x28000000,
                0x10000000,
                0,
        };

        private final int[] colorsDark = new int[]{
                0x80000000,
                0x30000000,
                0,
        };
        /**
         * Region changed by the current event only; cleared at the start of every onTouch.
         */
        private Rect dirtyBounds = new Rect();


        private void addDirtyRect(final float x, final float y, final float radius) {
            dirtyBounds.union((int) (x - radius),
                    (int) (y - radius),
                    (int) (x + radius),
                    (int) (y + radius));
        }

        // fills the gap from the last drawn point with dots spaced half a brush width apart
        private void interpolateStroke(final float x, final float y, final float brushWidth) {
            // For example, a 40 px brush gives a radius of 20, and a 50 px gap gives n=2 dots at
            // 25 and 50 px. Gaps no larger than the radius draw nothing and leave lastX/lastY in
            // place, so short moves accumulate.
            final float paintRadius = brushWidth / 2.f;

            final float xd = x - lastX;
            final float yd = y - lastY;
            final float l = (float) Math.hypot(xd, yd);

            if (l > paintRadius) {
                final int n = (int) (l / paintRadius);
                for (int i = 1; i <= n; i++) {
                    drawDot(lastX + (xd * i / n),
                            lastY + (yd * i / n), brushWidth
                    );
                }
                lastX = x;
                lastY = y;
            }
        }

        private void drawDot(final float x, final float y, final float width) {
            Timber.i("paintRadius r=%s", width);

            final Paint paint = new Paint();

            int[] colorList;
            // In light mode reverseColors chooses the set; otherwise the dark set with DST_OUT
            // erases mask alpha instead of adding it.
            if (lightMode) {
                colorList = reverseColors ? colorsLight : colorsDark;
            }
            else {
                colorList = colorsDark;
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }

            // The gradient radius is the full width, so a dot spans twice the brush size; a zero
            // width draws with a plain paint.
            if (width > 0) {
                final RadialGradient shader = new RadialGradient(x, y, width,
                        colorList, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
            }

            canvas.drawCircle(x, y, width, paint);

            dirtyBounds.union((int) (x - width),
                    (int) (y - width),
                    (int) (x + width),
                    (int) (y + width));
        }

        private void markRefresh() {
            // Posted to the main looper because commitPoints runs on a worker thread.
            visible = true;

            notifyBounds(null);
        }

        private void commitPoints() {
            busy = true;

            // Samples are replayed in arrival order, each connected to the previous painted
            // position.
            for (int i = 0; i < historyPoints.size(); i++) {
                interpolateStroke(historyPoints.get(i).x, historyPoints.get(i).y, brushSize);
            }

            for (int i = 0; i < points.size(); i++) {
                interpolateStroke(points.get(i).x, points.get(i).y, brushSize);
            }

            new Handler(context.getMainLooper()).post(StrokeTouchListener.this::markRefresh);

            // Cleared only after replay, so the next stroke starts from empty lists.
            points.clear();
            historyPoints.clear();

            busy = false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (maskBitmap == null) {
                return false;
            }
            // Rebuilt on every event so strokes target whichever mask is current after loadBitmap
            // or setSource.
            canvas = new Canvas(maskBitmap);

            dirtyBounds.setEmpty();
            // Returning false while a commit runs drops these events entirely.
            if (busy) {
                return false;
            }
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {
                        visible = false;

                        showMagnifier = true;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();

                        final int historySize = event.getHistorySize();


                        // Batched historical samples are kept so fast swipes do not leave gaps
                        // between dots.
                        for (int i = 0; i < historySize; i++) {
                            historyPoints.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                        }

                        historyPoints.add(new PointF(event.getX(), event.getY()));

                        trailPath.lineTo((event.getX()) / 2.5f, (event.getY()) / 2.5f);

                        // The visible trail follows the shared FaceState touch point rather than
                        // this event's coordinates.
                        trailView.path.lineTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    if (event.getPointerCount() == 1) {
                        visible = false;
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        showMagnifier = true;

                        lastX = event.getX();
                        lastY = event.getY();

                        // Chooses between adding and erasing for the whole stroke, based on the
                        // inherited orientation.
                        lightMode = orientation == 0;

                        magnifier.setVisibility(View.VISIBLE);

                        trailPath.reset();
                        trailView.clearTrail();
                        trailView.setVisibility(View.VISIBLE);
                        trailView.setTrailWidth(brushSize);

                        trailPath.moveTo(event.getX() / 2.5f, event.getY() / 2.5f);

                        trailView.path.moveTo(FaceState.getInstance().touchPoint.x, FaceState.getInstance().touchPoint.y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (event.getPointerCount() == 1) {
                        ViewAnimations.fadeOut(trailView, 300);

                        showMagnifier = false;
                        // Painting happens off the UI thread; busy blocks new input until it
                        // finishes.
                        new Thread(StrokeTouchListener.this::commitPoints).start();

                        magnifier.setVisibility(View.INVISIBLE);
                    }
                    break;
            }

            // Every handled event marks the touch area. With a brush size of 0 the rectangle is
            // empty, so the method returns false.
            addDirtyRect(event.getX(), event.getY(), brushSize);

            if (dirtyBounds.isEmpty()) {
                return false;
            }

            // Accumulated so getBounds covers all strokes, while listeners get only this event's
            // region.
            dirtyRect.union(dirtyBounds);

            notifyBounds(dirtyBounds);


            trailView.invalidate();

            return true;
        }
    }
}
