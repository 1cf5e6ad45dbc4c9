/*
 * Abstract base for image tools: subclasses supply loading, region processing, rendering,
 * cropping, strength and bounds, while this class keeps shared state flags, orientation, scale
 * factors, a host panel listener and an optional bounds callback. Callers register a RectListener
 * with setCallback, and notifyBounds forwards rectangles to it. Touch support, overlay drawing and
 * reset are inert defaults that subclasses may override.
 */
package com.velvoro.fix.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import com.velvoro.fix.gui.listener.PanelListener;

public abstract class ImageTool {
    protected boolean masked = false;
    protected boolean dirty = false;
    /**
     * Has no initializer, so it is false until a subclass sets it; isActive reports this flag.
     */
    protected boolean ready;
    boolean locked = false;
    /**
     * Starts true; MatImageTool.crop clears it, so there it allows a single crop.
     */
    protected boolean visible = true;
    protected int orientation = 0;
    public ToolType overlay;
    protected float scaleX;
    protected float scaleY;
    private RectListener callback;
    private PanelListener host;

    public ImageTool() {
    }

    public abstract void init();

    public abstract void setPreviewMode(boolean preview);

    public abstract Bitmap crop(Rect roi);

    public abstract void loadBitmap(Bitmap src) throws OutOfMemoryError;

    public abstract void setSource(Bitmap src);

    public abstract Bitmap processBitmap(Bitmap dest, Rect roi);

    public abstract Bitmap render(Bitmap dest);

    public abstract void setStrength(int strength);

    public abstract Rect getBounds();

    protected void setHost(PanelListener host) {
        this.host = host;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public boolean isMasked() {
        return masked;
    }

    /**
     * Tools are not touchable by default, and getTouchListener returns null to match; subclasses
     * that handle touch override both.
     */
    public boolean isTouchable() {
        return false;
    }

    public View.OnTouchListener getTouchListener() {
        return null;
    }

    public PanelListener getHost() {
        return host;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void drawOverlay(Canvas cacheCanvas, Matrix rtMat) {
    }

    public void setCallback(RectListener callback) {
        this.callback = callback;
    }

    /**
     * Does nothing when no callback has been registered.
     */
    public void notifyBounds(Rect bounds) {
        if (null != callback) callback.onRectChanged(bounds);
    }

    public void reset() {
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isActive() {
        return ready;
    }

}
