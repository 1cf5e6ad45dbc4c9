/*
 * Draws a filled circle, centred on a transparent surface, as a size preview, and clears it again,
 * sending seek bar changes to a PanelListener. Each drawing call locks the surface holder's
 * canvas, wipes it to transparent, and posts it back. bind must run before setProgress2, because
 * the seek bar field is first assigned in setupSeekBar. After a touch ends or a delayed hide is
 * asked for, the preview is cleared 150 ms later.
 */
package com.velvoro.fix.gui.element;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.gui.animation.ViewAnimations;
import com.velvoro.fix.gui.listener.PanelListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class CircleOverlay {

    public enum Kind {SeekBar}

    private IndicatorSeekBar seekBar;
    private PanelListener listener;
    /**
     * Both start at -1 and stay there until setRadius is called, so the getters return -1 before
     * that.
     */
    private float circleSize = -1, circleRadius = -1;
    private TransparentCanvas canvas;
    private ViewGroup container;
    private int fillColor;

    public CircleOverlay(Context context,
                         ViewGroup container,
                         TransparentCanvas canvas,
                         EditToolbarController host) {

        fillColor = ContextCompat.getColor(context, R.color.filter_tools_circle_fill);
        this.container = container;
        this.canvas = canvas;
    }

    /**
     * lockCanvas gives null while the surface is not ready, and then nothing is drawn or posted.
     * CLEAR mode sets pixels to transparent instead of blending black over them.
     */
    public static void clearCanvas(TransparentCanvas canvas) {
        Canvas rendererCanvas;
        rendererCanvas = canvas.getHolder().lockCanvas();
        if (rendererCanvas != null) {
            rendererCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            canvas.getHolder().unlockCanvasAndPost(rendererCanvas);
        }
    }

    /**
     * The old frame is cleared first, so only one circle is ever visible. The centre is half the
     * canvas size; on a 400x300 surface the circle sits at (200,150), with the radius in pixels.
     */
    public static void drawCircle(TransparentCanvas canvas, int fillColor, int radius) {
        Canvas rendererCanvas;
        rendererCanvas = canvas.getHolder().lockCanvas();
        if (rendererCanvas == null)
            return;
        Paint circle = new Paint();
        circle.setColor(fillColor);
        rendererCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        rendererCanvas.drawCircle((float) rendererCanvas.getWidth() / 2, (float) rendererCanvas.getHeight() / 2, radius, circle);
        canvas.getHolder().unlockCanvasAndPost(rendererCanvas);
    }

    /**
     * size is the starting progress and start is the lowest progress forwarded. With bind's values
     * (30, 10), a progress of 5 is logged but never reaches the listener.
     */
    private void setupSeekBar(int size, int start) {
        seekBar = container.findViewById(R.id.indicator_seekbar);
        seekBar.setProgress(size);
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                int progress = seekParams.progress;
                boolean fromUser = seekParams.fromUser;

                Timber.d("seekBar progress_log2: %s", progress);

                if (progress < start)
                    return;
                if (listener != null)
                    listener.onPanelChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                if (listener != null)
                    listener.onPanelShown();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (listener != null)
                    listener.onPanelHidden();

                // new Handler() binds to the calling thread's looper, so the clear runs on the UI
                // thread 150 ms after release.
                new Handler().postDelayed(() -> {
                    hideLater();
                }, 150);
            }

            private void hideLater() {
                clearOverlay();
            }
        });
    }


    public void clearOverlay() {
        clearCanvas(canvas);
    }

    public void drawFill(int radius) {
        drawCircle(canvas, fillColor, radius);
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void hide() {
        ViewAnimations.fadeOut(container);

        // The visibility change happens at once, right after the fade is started.
        container.setVisibility(View.GONE);
    }

    public void bind(ImageTool imageTool) {
        // This is the only place the seek bar and listener are wired, so later seek bar calls
        // depend on it.
        setupSeekBar(30, 10);
        setListener(imageTool.getHost());
    }

    public void reset() {
        hide();
        // The removal does not request a new layout pass.
        container.removeAllViewsInLayout();
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setProgress2(float progress_log2, boolean hasDelayedHide) {

        // The float is scaled by 100 and truncated; 0.456 becomes 45.
        seekBar.setProgress((int) (progress_log2 * 100));

        if (hasDelayedHide) {
            new Handler().postDelayed(() -> {
                clearOverlay();
            }, 150);
        }

    }

    public void setRadius(float radius) {
        // For radius 2, size is 70*3 = 210 and circleRadius is about 700.
        circleSize = 70 * (radius + 1);
        circleRadius = circleSize * 3.3333333F;
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }
}
