/*
 * Applies one of five eyebrow reshape adjustments to an OpenCV image through the app's makeup
 * engine. A ReshapeControl caller chooses the adjustment with setMode and sends slider amounts
 * through setValue, which writes them into this tool and into a FaceReshapeHistory; getValue reads
 * the current mode's amount back from that history. Once needsUpdate is set and a face is present,
 * processMat copies the input and runs the engine call for the current mode on the copy. Loading a
 * new bitmap resets all amounts to zero and the mode to EYEBROW_THICK.
 */
package com.velvoro.fix.beauty;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.effects.history.FaceReshapeHistory;
import com.velvoro.fix.effects.ui.ReshapeControl;

import org.opencv.core.Mat;

public class EyebrowTool extends MatImageTool implements ReshapeControl {

    /**
     * Chooses which amount the mode-based methods use; it is null until setMode or loadBitmap
     * assigns it, and setValue does nothing while it is null.
     */
    private EyebrowMode mode;
    private boolean needsUpdate = false;
    /**
     * Held true only while processMat runs the engine call; setMode and the setters return early
     * while it is set, so their value is not stored in the tool.
     */
    private boolean processing = false;

    /**
     * Amounts for the five modes, each zero at start; a pass uses just the amount matching mode.
     */
    private float thickness = 0f;
    private float lift = 0f;
    private float shape = 0f;
    private float tilt = 0f;

    private float raise = 0f;

    /**
     * Emptied by init and handed out by getBounds; this class never grows it.
     */
    Rect bounds = new Rect();


    public enum EyebrowMode {
        EYEBROW_THICK, EYEBROW_LIFT, EYEBROW_SHAPE, EYEBROW_TILT, EYEBROW_RAISE
    }


    public EyebrowTool() {
        overlay = ToolType.EYEBROW_RESHAPE;
        init();
    }

    /**
     * Every setter stores the amount only when no engine call is in progress, then calls
     * notifyBounds with no rectangle so a later pass picks the amount up.
     */
    private void setLift(float lift) {
        if (processing) return;
        this.lift = lift;
        notifyBounds(null);
    }

    private void setRaise(float raise) {
        if (processing) return;
        this.raise = raise;
        notifyBounds(null);
    }

    private void setShape(float shape) {
        if (processing) return;
        this.shape = shape;
        notifyBounds(null);
    }

    private void setThickness(float thickness) {
        if (processing) return;
        this.thickness = thickness;
        notifyBounds(null);
    }

    private void setTilt(float tilt) {
        if (processing) return;
        this.tilt = tilt;
        notifyBounds(null);
    }

    @Override
    public void init() {
        bounds.setEmpty();
    }

    @Override
    public Mat processMat(Mat input, Mat result, org.opencv.core.Rect tRegion) {
        // No pending update means the earlier result is returned as is, skipping both the clone
        // and the engine. After setMode or loadBitmap sets the flag, every later pass runs.
        if (!needsUpdate) return result;

        // Releasing the old result and cloning the input again means each pass starts from
        // original pixels, so adjustments never compound.
        if (result != null) {
            result.release();
        }
        result = input.clone();
        if (FaceState.getInstance().hasFace() && !processing) {
            // Catch double initiation
            processing = true;

            // An empty copy, or a pass without a face, returns the copy with no engine call.
            if (!result.empty()) {

                // The engine works on the copy in place through its native address; only the
                // current mode's amount is applied, so switching mode leaves the other modes'
                // effects out of the result.
                switch (mode) {
                    case EYEBROW_THICK:
                        TalmeniaApp.getMakeupEngine().setEyebrowThick(result.getNativeObjAddr(), thickness);
                        break;
                    case EYEBROW_LIFT:
                        TalmeniaApp.getMakeupEngine().setEyebrowLift(result.getNativeObjAddr(), lift);
                        break;
                    case EYEBROW_SHAPE:
                        TalmeniaApp.getMakeupEngine().setEyebrowShape(result.getNativeObjAddr(), shape);
                        break;
                    case EYEBROW_TILT:
                        TalmeniaApp.getMakeupEngine().setEyebrowTilt(result.getNativeObjAddr(), tilt);
                        break;
                    case EYEBROW_RAISE:
                        TalmeniaApp.getMakeupEngine().setEyebrowRaise(result.getNativeObjAddr(), raise);
                        break;
                }


            }
            processing = false;
        }

        return result;
    }


    /**
     * Setting the current mode again is ignored; a new mode flags the image for reprocessing.
     */
    public void setMode(EyebrowMode mode) {
        if (processing) return;
        if (this.mode == mode) return;
        this.mode = mode;
        needsUpdate = true;

        notifyBounds(null);
    }

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.str_eyebrows);
    }

    /**
     * The amount comes from the history for the current mode, so the control reflects saved values
     * rather than this tool's fields; it remains zero when no case matches.
     */
    @Override
    public float getValue(FaceReshapeHistory history) {
        float value = 0;
        switch (mode) {
            case EYEBROW_THICK:
                value = history.getEyebrowsThick();
                break;
            case EYEBROW_LIFT:
                value = history.getEyebrowsLift();
                break;
            case EYEBROW_SHAPE:
                value = history.getEyebrowsShape();
                break;
            case EYEBROW_TILT:
                value = history.getEyebrowsTilt();
                break;
            case EYEBROW_RAISE:
                value = history.getEyebrowsRaise();
                break;

        }
        return value;
    }

    @Override
    public Enum<?> getType() {
        return mode;
    }

    /**
     * Null mode or history ends the call with nothing changed. Otherwise the amount goes to the
     * setter first and to the history second; the history is written even if the setter skipped it
     * because processing was set.
     */
    @Override
    public void setValue(float value, FaceReshapeHistory history) {
        Timber.i("toolMode eyebrowMode: %s, value: %s", mode, value);
        if (mode == null || history == null) {
            return;
        }
        switch (mode) {
            case EYEBROW_THICK:
                setThickness(value);
                history.setEyebrowsThick(value);
                break;
            case EYEBROW_LIFT:
                setLift(value);
                history.setEyebrowsLift(value);
                break;
            case EYEBROW_SHAPE:
                setShape(value);
                history.setEyebrowsShape(value);
                break;
            case EYEBROW_TILT:
                setTilt(value);
                history.setEyebrowsTilt(value);
                break;
            case EYEBROW_RAISE:
                setRaise(value);
                history.setEyebrowsRaise(value);
                break;
        }
    }

    @Override
    public void setPreviewMode(boolean enabled) {
        // Ignore
    }

    @Override
    public void setSource(Bitmap source) {
        // Not used
    }

    @Override
    public Bitmap crop(Rect rect) {
        // Not used
        return null;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * After the superclass load, needsUpdate makes the next pass run and mode becomes
     * EYEBROW_THICK so setValue and getValue have a mode to use.
     */
    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);
        // All five values go back to zero.
        thickness = 0f;
        lift = 0f;
        shape = 0f;
        tilt = 0f;
        raise = 0f;
        needsUpdate = true;
        mode = EyebrowMode.EYEBROW_THICK;
    }
}
