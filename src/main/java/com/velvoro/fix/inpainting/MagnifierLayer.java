/*
 * Image-tool layer whose only drawing work is a magnifier. After the base overlay is drawn, it
 * passes the inherited result Mat, the stored center, path and paint, and the target square view
 * to MagnifierHelper.drawMagnifier. setMagnifier must be called before drawOverlay, because the
 * view's width is read there. The center, path and paint are used as they were last set.
 */
package com.velvoro.fix.inpainting;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.effects.ui.MagnifierHelper;
import com.velvoro.fix.gui.element.imageview.HorSquareImageView;


import org.opencv.core.Mat;

public class MagnifierLayer extends MatImageTool implements MagnifierHelper {
    public HorSquareImageView magnifier;
    private Paint paint;
    private Path path;
    private int centerX;
    private int centerY;
    private Context context;

    public MagnifierLayer(final Context context) {
        this.context = context;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Stored as given and forwarded unchanged to drawMagnifier; the caller decides their
     * coordinate space.
     */
    public void setCenter(final int centerX, final int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;

    }

    @Override
    public void init() {

    }

    @Override
    public Mat processMat(Mat src, Mat dst, org.opencv.core.Rect modifiedRect) {
        return null;
    }


    @Override
    public void drawOverlay(Canvas canvas, Matrix baseMatrix) {
        super.drawOverlay(canvas, baseMatrix);
        int sideInCanvas = magnifier.getWidth();

        Timber.d("sideInCanvas: %s", sideInCanvas);

        // Skips drawing until the magnifier view has a positive width, for example before it has
        // been laid out.
        if (sideInCanvas <= 0) return;

        MagnifierHelper.drawMagnifier(context, resultMat, this.centerX, this.centerY, path, paint, magnifier);
    }

    @Override
    public Rect getBounds() {
        return null;
    }

    @Override
    public void setMagnifier(final HorSquareImageView magnifier) {
        this.magnifier = magnifier;
    }
}
