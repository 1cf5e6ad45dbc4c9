/*
 * Draws an overlay marking detected faces. Each face oval is first cleared and then outlined with
 * a dashed white stroke, a downward arrow is drawn above it, and a number is drawn at its centre.
 * setFaceRectList copies the input rectangles and wraps each copy with its input index. It sorts
 * the wrapped copies by position and records which input index sits in each sorted slot;
 * getFaceRectListSortingMap returns that map. Ovals and arrows are drawn in input order, while the
 * numbers follow sorted order, so label n marks the face in sorted slot n − 1.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;

import java.util.ArrayList;


public class FaceSelectView extends View {
    private Paint paint;
    private Context context;
    private float density;
    private ArrayList<RectF> faceRects;
    private ArrayList<MyRectF> selectableRects;
    private SparseIntArray sortingMap;
    private PorterDuffXfermode clearMode;
    private PorterDuffXfermode srcOverMode;
    private DashPathEffect dashEffect;
    /**
     * compareRects sorts X-first when this equals the empty string and Y-first otherwise.
     */
    private String sortKey = "";

    public FaceSelectView(Context ctx) {
        super(ctx);
        context = ctx;
        paint = new Paint();
        density = getResources().getDisplayMetrics().density;
        initEffects();
    }

    public FaceSelectView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        context = ctx;

        density = getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setAntiAlias(true);

        initEffects();
    }

    private void initEffects() {
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        srcOverMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);

        // Dash pattern: 15 px drawn, 20 px gap, starting 5 px into the pattern.
        dashEffect = new DashPathEffect(new float[]{15, 20}, 5);
    }

    /**
     * Centres within k = 20 px on one axis count as aligned on that axis. In the X-first mode, two
     * faces stacked vertically, e.g. centres (100, 50) and (110, 200), have diffX 10 ≤ 20 and
     * diffY 150 > 20, so they compare by Y and return −1. Any other pair compares by X. The
     * Y-first mode mirrors this with the axes swapped.
     */
    private int compareRects(MyRectF rectF1, MyRectF rectF2) {
        float k = 20;

        float diffX = Math.abs(rectF1.centerX() - rectF2.centerX());
        Timber.d("rectF1.centerX() %s, rectF2.centerX() %s, diffX %s", rectF1.centerX(), rectF2.centerX(), diffX);
        float diffY = Math.abs(rectF1.centerY() - rectF2.centerY());
        Timber.d("rectF1.centerY() %s, rectF2.centerY() %s, diffY %s", rectF1.centerY(), rectF2.centerY(), diffY);

        int compareX = Float.compare(rectF1.centerX(), rectF2.centerX());
        int compareY = Float.compare(rectF1.centerY(), rectF2.centerY());
        Timber.d("compareX %s, compareY %s", compareX, compareY);

        if (sortKey.equals("")) {
            if (diffX <= k && diffY > k) {
                return compareY;
            }
            return compareX;
        } else {
            if (diffY <= k && diffX > k) {
                return compareX;
            }
            return compareY;
        }
    }

    /**
     * Labels are 1-based in sorted order. The text baseline sits at the rectangle's centre Y, so
     * the digits rise above it. The text size is 23 dp converted to pixels.
     */
    private void drawIndices(Canvas canvas) {
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        paint.setTextSize(23 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);

        for (int i = 0; i < selectableRects.size(); i++) {
            RectF faceRect = selectableRects.get(i);

            float x = faceRect.centerX();
            float y = faceRect.centerY();

            canvas.drawText(String.valueOf(i + 1), x, y, paint);
        }
    }

    /**
     * Keeps the position the rectangle had in the list passed to setFaceRectList, so sortRects can
     * map sorted slots back to input order.
     */
    private static class MyRectF extends RectF {

        private int index;

        MyRectF(RectF rect, int idx) {
            super(rect);
            index = idx;
        }

        int getIndex() {
            return index;
        }
    }

    /**
     * Requires faceRects to be set and rebuilds the list on each call. The sorted order only
     * exists after sortRects, which setFaceRectList calls next.
     */
    public void buildRects() {
        selectableRects = new ArrayList<>();

        for (int i = 0; i < faceRects.size(); i++) {
            selectableRects.add(new MyRectF(faceRects.get(i), i));
        }
    }

    /**
     * Key is the sorted position and value is the input index. For input [right face, left face],
     * sorting yields [left (1), right (0)], giving the map {0→1, 1→0}.
     */
    private void sortRects() {
        selectableRects.sort((rectF1, rectF2) -> compareRects(rectF1, rectF2));

        sortingMap = new SparseIntArray(selectableRects.size());
        for (int i = 0; i < selectableRects.size(); i++) {
            sortingMap.put(i, selectableRects.get(i).getIndex());
        }
    }

    public SparseIntArray getFaceRectListSortingMap() {
        return this.sortingMap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setFaceRectList has been called.
        if (faceRects == null) {
            return;
        }

        for (int i = 0; i < faceRects.size(); i++) {
            RectF faceRect = faceRects.get(i);

            float l = faceRect.left;
            float t = faceRect.top;
            float r = faceRect.right;
            float b = faceRect.bottom;

            // bg
            paint.setColor(ContextCompat.getColor(context, R.color.color_face_select_background));
            paint.setStyle(Paint.Style.FILL);
            // CLEAR with a fill erases the oval's pixels. The outline that follows switches back
            // to SRC_OVER so it paints normally.
            paint.setXfermode(clearMode);

            canvas.drawOval(l, t, r, b, paint);

            paint.setColor(ContextCompat.getColor(context, R.color.white_color)); // WHITE
            paint.setStrokeWidth(4 * density);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width, colour and style set here carry over into the arrow loop, which
            // only resets the path effect. Arrows therefore use the same 4 dp white stroke,
            // without dashes.
            paint.setPathEffect(dashEffect);
            paint.setXfermode(srcOverMode);

            canvas.drawOval(l, t, r, b, paint);
        }

        // draw indices-arrow
        for (int i = 0; i < faceRects.size(); i++) {
            // In raw pixels, not density-scaled: the shaft is 60 px long, its tip ends 30 px above
            // the face's top, and each head arm runs 20 px (60 / 3) up and outward.
            float pathHeight = 60;
            float offset = 30;

            float centerX = faceRects.get(i).centerX();
            float centerY = faceRects.get(i).top - offset;
            paint.setPathEffect(null);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // line
            canvas.drawLine(centerX, centerY, centerX, centerY - pathHeight, paint);

            // arrow head
            canvas.drawLine(centerX, centerY, centerX - pathHeight / 3, centerY - pathHeight / 3, paint);
            canvas.drawLine(centerX, centerY, centerX + pathHeight / 3, centerY - pathHeight / 3, paint);
        }


        drawIndices(canvas);
    }

    /**
     * Copies each rectangle's values into a new RectF, so later edits to the caller's list or its
     * rectangles do not change what is drawn. A null list throws NullPointerException.
     */
    public void setFaceRectList(final ArrayList<RectF> faceRects) {
        if (this.faceRects != null) {
            this.faceRects.clear();
            this.faceRects = null;
        }

        this.faceRects = new ArrayList<>(faceRects.size());

        for (int i = 0; i < faceRects.size(); i++) {
            RectF rect = new RectF();
            rect.set(faceRects.get(i));
            this.faceRects.add(rect);
        }

        // Order matters: buildRects needs the new faceRects, and sortRects needs selectableRects
        // before the redraw.
        buildRects();
        sortRects();

        invalidate();
    }
}
