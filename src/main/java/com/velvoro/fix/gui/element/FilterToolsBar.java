package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.velvoro.fix.R;
import com.velvoro.fix.engine.BaseTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.animation.Animations;
import com.velvoro.fix.gui.interfaces.IFilterToolbarListener;

import java.util.HashMap;

/**
 * Controls the toolbar for tool modes
 */
public class FilterToolsBar {

    static final int MIN_SEEK_BAR_PROGRESS = 10;
    static final float FIRST_TOUCH_SIZE = 30f;

    /**
     * This is a magic value.
     * This number is to calculate the size of the brush by the following rule:
     * size (in pixels) = (size + 1) * radiusScale
     */
    private static final float radiusScale = 70;
    private final int toolSizeCircleColor;
    private Context context;
    private ViewGroup toolsContainer;
    private HashMap<Tools.TOOLS_TYPE, View> toolsCache;
    private IFilterToolbarListener listener;
    private ControlToolbar controlToolbar;
    public TransparentCanvas toolsCanvas;
    // <Tools>
    private float fingerRadius = -1;
    /**
     * Both radii stay at -1 until setToolsRadius runs, and toolsSizeInitialized relies on that
     * negative start value.
     */
    private float maxToolsRadius = -1;
    private boolean containerContainsTools = false;
    SeekBar seekBar;
    // </Tools>

    public FilterToolsBar(Context context, ViewGroup toolsContainer,
                          TransparentCanvas toolsCanvas, ControlToolbar controlToolbar) {
        this.context = context;
        this.toolSizeCircleColor = context.getResources().getColor(R.color.filter_tools_circle_fill);
        this.toolsContainer = toolsContainer;
        this.controlToolbar = controlToolbar;
        this.toolsCanvas = toolsCanvas;
        // init the cache for tools initial params
        toolsCache = new HashMap<>();
    }

    // <Tools layouts and initialization>
    private View initSeekBar(int initialProgress, final int minSeekBarValue) {
        View layout = layoutInflater(R.layout.filter_tools_seekbar);
        setLayout(layout);
        seekBar = ((SeekBar) layout.findViewById(R.id.seekbar));
        // The progress is set before the change listener is attached, so this initial value is
        // never forwarded to the tool listener.
        seekBar.setProgress(initialProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress below the minimum is dropped, so the listener never sees it. With
                // initToolbar's minimum of 10, values 0 to 9 move the bar but trigger nothing.
                if (progress < minSeekBarValue)
                    return;
                // notify the seek bar listener
                if (listener != null)
                    listener.onSeekBarChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null)
                    listener.onSeekBarStartTracking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The listener is told first. The size circle stays on screen for 150 ms after the
                // finger lifts and is then wiped on the looper of the thread that created the
                // Handler.
                if (listener != null)
                    listener.onSeekBarEndTouch();

                // post a runnable to clean the canvas after a little delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearCanvas();
                    }
                }, 150);
            }
        });
        return seekBar;
    }

    /**
     * Inflates the requested layout without attaching it to a parent.
     *
     * @param layoutResId The layout id to inflate - defined in res/layout
     * @return The inflated view
     */
    private View layoutInflater(int layoutResId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null root, the layout_* attributes on the root element of the inflated XML are
        // not applied.
        return layoutInflater.inflate(layoutResId, null);
    }

    /**
     * Adds the given layout (view) to the Tools Bar container.
     *
     * @param layout The new layout to be displayed in the Tools Bar.
     */
    private void setLayout(View layout) {
        // Set before the view is added. recycle() resets it when the container is emptied.
        containerContainsTools = true;
        toolsContainer.addView(layout);
    }
    // </Tools layouts and initialization>

    /**
     * Removes the filter_tools_circle from the tools_canvas
     */
    public void clearCanvas() {
        // lockCanvas returns null while the surface is not available, and then nothing is drawn.
        // Every canvas that is locked must be posted back with unlockCanvasAndPost, or the surface
        // stays locked.
        Canvas mCanvas = this.toolsCanvas.getHolder().lockCanvas();
        if (mCanvas != null) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            toolsCanvas.getHolder().unlockCanvasAndPost(mCanvas);
        }
    }

    /**
     * Draws a circle on the tools_canvas.
     *
     * @param radius The radius of the circle to draw, in pixels.
     */
    public void drawCircleToolSize(int radius) {
        Canvas mCanvas = this.toolsCanvas.getHolder().lockCanvas();
        if (mCanvas == null)
            return;
        // define the circle paint object
        Paint paint = new Paint();
        paint.setColor(toolSizeCircleColor);
        // clear the canvas
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // draw a new circle at the center of the canvas
        int x = mCanvas.getWidth() / 2;
        int y = mCanvas.getHeight() / 2;
        mCanvas.drawCircle(x, y, radius, paint);
        toolsCanvas.getHolder().unlockCanvasAndPost(mCanvas);
    }

    /**
     * Clears the surface first, so only the latest touch circle is visible. A null canvas makes
     * the call a no-op.
     */
    public void drawFingerTouch(int x, int y, int radius) {
        Canvas mCanvas = this.toolsCanvas.getHolder().lockCanvas();
        if (mCanvas == null)
            return;
        // define the circle paint object
        Paint paint = new Paint();
        paint.setColor(toolSizeCircleColor);
        // clear the canvas
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // draw a new circle at desired x,y with the given radius
        mCanvas.drawCircle(x, y, radius, paint);
        toolsCanvas.getHolder().unlockCanvasAndPost(mCanvas);
    }

    public float getFingerRadius() {
        return fingerRadius;
    }

    public float getMaxToolsRadius() {
        return maxToolsRadius;
    }

    /**
     * Hides the toolbar
     */
    public void hide() {
        Animations.fadeOut(toolsContainer);
        toolsContainer.setVisibility(View.GONE);
    }

    /**
     * Fades out the control toolbar and hides this toolbar
     */
    public void hideTools() {
        Animations.fadeOut(controlToolbar.getLayout());
        hide();
    }

    /**
     * Initializes the seek bar and takes the listener from the given tool.
     * Be sure to call this method to initialize the tools.
     *
     * @param tool BaseTool, details from the tool caller
     */
    public void initToolbar(BaseTool tool) {
        // The bar starts at 30, and progress under 10 is not forwarded.
        initSeekBar(30, 10);

        // set the filter tools bar listener from the initiating tool to make sure
        // that the tool functionality is triggered
        this.setFilterToolsListener(tool.getFilterToolsListener());
    }

    /**
     * This method should be called to destroy the layout owned by this class,
     * to prevent undesired memory hoggings.
     */
    public void recycle() {
        // make sure that the bar is hidden at this time
        this.hide();
        // removeAllViewsInLayout skips the layout request. The container is already GONE from
        // hide() at this point.
        this.containerContainsTools = false;
        this.toolsContainer.removeAllViewsInLayout();
    }

    public void setFilterToolsListener(@NonNull IFilterToolbarListener listener) {
        this.listener = listener;
    }

    public void setSeekBarProgress(float opacity, boolean clearCanvas) {
        // initToolbar must have run first, because seekBar is only assigned there. Opacity 0..1
        // maps to progress 0..100, and the cast truncates: 0.456 becomes 45.
        seekBar.setProgress((int) (opacity * 100));

        // post a runnable to clean the canvas after a little delay
        if (clearCanvas) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearCanvas();
                }
            }, 150);
        }
    }

    /**
     * Calculates the finger radius and the maximum radius of the tools for the canvas
     * defined for the current tool toolbar.
     *
     * @param size The size to set
     */
    public void setToolsRadius(float size) {
        // For example, size 0 gives a finger radius of 70 and a maximum of about 233.3, and size 2
        // gives 210 and 700. The maximum is always 10/3 of the finger radius.
        fingerRadius = (size + 1) * radiusScale;
        maxToolsRadius = fingerRadius * (10f / 3f);
    }

    /**
     * Shows the toolbar
     */
    public void show() {
        toolsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Fades in the control toolbar and shows this toolbar
     */
    public void showTools() {
        Animations.fadeIn(controlToolbar.getLayout());
        show();
    }

    public boolean toolsSizeInitialized() {
        // This is only true after setToolsRadius has been called with a size above -1.
        return this.maxToolsRadius > 0;
    }

    public enum Type {
        SeekBar
    }
}
