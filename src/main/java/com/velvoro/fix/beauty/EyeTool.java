/*
 * Applies one of five eye reshape adjustments to an OpenCV image through the app's makeup engine,
 * one adjustment per processing pass. A ReshapeControl caller picks the adjustment with setMode
 * and pushes slider values through setValue, which stores each value both in the tool and in the
 * given FaceReshapeHistory; getValue reads it back from the history for the current mode. Once
 * needsUpdate is set and a face is present, processMat clones the input and hands the clone's
 * native address, with the stored value for the current mode, to the matching engine call.
 * loadBitmap zeroes all five values and selects EYE_SIZE for a new image.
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

public class EyeTool extends MatImageTool implements ReshapeControl {

    /**
     * Selects which value setValue, getValue and processMat act on; it stays null until setMode or
     * loadBitmap assigns it, and setValue returns early while it is null.
     */
    private EyeMode mode;
    private boolean needsUpdate = false;
    /**
     * True only for the duration of the engine call in processMat; setMode and the private setters
     * return without storing anything while it is set, so a value arriving mid-call does not reach
     * the tool.
     */
    private boolean processing = false;

    /**
     * One stored amount per mode, all starting at zero; a pass sends only the amount matching the
     * current mode.
     */
    private float eyeSize = 0f;
    private float eyeWidth = 0f;

    private float eyeHeight = 0f;
    private float eyeTilt = 0f;
    private float eyeDistance = 0f;

    /**
     * Emptied by init and returned by getBounds; nothing in this class enlarges it.
     */
    Rect bounds = new Rect();


    public enum EyeMode {
        EYE_SIZE, EYE_WIDTH, EYE_HEIGHT, EYE_TILT, EYE_DISTANCE
    }


    public EyeTool() {
        overlay = ToolType.EYE;
        init();
    }

    /**
     * Each setter stores its value only when no engine call is running and then calls notifyBounds
     * with no rectangle, so the new amount is applied on a later processMat pass.
     */
    private void setEyeDistance(float eyeDistance) {
        if (processing) return;
        this.eyeDistance = eyeDistance;
        notifyBounds(null);
    }

    private void setEyeHeight(float eyeHeight) {
        if (processing) return;
        this.eyeHeight = eyeHeight;
        notifyBounds(null);
    }

    private void setEyeSize(float eyeSize) {
        if (processing) return;
        this.eyeSize = eyeSize;
        notifyBounds(null);
    }

    private void setEyeTilt(float eyeTilt) {
        if (processing) return;
        this.eyeTilt = eyeTilt;
        notifyBounds(null);
    }

    private void setEyeWidth(float eyeWidth) {
        if (processing) return;
        this.eyeWidth = eyeWidth;
        notifyBounds(null);
    }

    @Override
    public void init() {
        bounds.setEmpty();
    }

    @Override
    public Mat processMat(Mat input, Mat result, org.opencv.core.Rect tRegion) {
        // Without a pending update the previous result comes back untouched, with no clone and no
        // engine call. Once setMode or loadBitmap has set the flag, every later pass clones and
        // reapplies.
        if (!needsUpdate) return result;

        if (result != null) {
            // The previous result is released and replaced by a fresh clone of the input, so each
            // pass edits unmodified pixels instead of stacking the adjustment on its own earlier
            // output.
            result.release();
        }
        result = input.clone();
        final long curMillis = System.currentTimeMillis();

        if (FaceState.getInstance().hasFace() && !processing) {
            // Catch double initiation
            processing = true;

            // An empty clone is returned unchanged, and without a face the clone is returned with
            // no engine call.
            if (!result.empty()) {

                // The engine edits the clone in place through its native address. Only the current
                // mode's amount is applied, so after a mode switch the result no longer carries
                // the previous mode's effect.
                switch (mode) {
                    case EYE_SIZE:
                        TalmeniaApp.getMakeupEngine().setEyeSize(result.getNativeObjAddr(), eyeSize);
                        break;
                    case EYE_WIDTH:
                        TalmeniaApp.getMakeupEngine().setEyeWidth(result.getNativeObjAddr(), eyeWidth);
                        break;
                    case EYE_HEIGHT:
                        TalmeniaApp.getMakeupEngine().setEyeHeight(result.getNativeObjAddr(), eyeHeight);
                        break;
                    case EYE_TILT:
                        TalmeniaApp.getMakeupEngine().setEyeTilt(result.getNativeObjAddr(), eyeTilt);
                        break;
                    case EYE_DISTANCE:
                        TalmeniaApp.getMakeupEngine().setEyeDistance(result.getNativeObjAddr(), eyeDistance);
                        break;
                }


            }
            processing = false;
        }

        return result;
    }


    /**
     * Choosing the mode that is already active changes nothing; a different mode marks the image
     * for reprocessing.
     */
    public void setMode(EyeMode mode) {
        if (processing) return;
        if (this.mode == mode) return;
        this.mode = mode;
        needsUpdate = true;

        notifyBounds(null);
    }

    @Override
    public String getLabel(Context ctx) {
        return ctx.getString(R.string.str_eyes);
    }

    /**
     * Reads the saved amount for the current mode from the history, not from this tool's fields;
     * the value stays zero only if no case matches.
     */
    @Override
    public float getValue(FaceReshapeHistory history) {
        float value = 0;
        switch (mode) {
            case EYE_SIZE:
                value = history.getEyesSize();
                break;
            case EYE_WIDTH:
                value = history.getEyesWidth();
                break;
            case EYE_HEIGHT:
                value = history.getEyesHeight();
                break;
            case EYE_DISTANCE:
                value = history.getEyesDistance();
                break;
            case EYE_TILT:
                value = history.getEyesTilt();
                break;
        }
        return value;
    }

    @Override
    public Enum<?> getType() {
        return mode;
    }

    /**
     * A null mode or null history leaves both the tool and the history untouched. Otherwise the
     * tool setter runs first and the history write follows, even when the setter ignored the value
     * because processing was set.
     */
    @Override
    public void setValue(float value, FaceReshapeHistory history) {
        Timber.i("toolMode eyeMode: %s, value: %s", mode, value);
        if (mode == null || history == null) {
            return;
        }
        switch (mode) {
            case EYE_SIZE:
                setEyeSize(value);
                history.setEyesSize(value);
                break;
            case EYE_WIDTH:
                setEyeWidth(value);
                history.setEyesWidth(value);
                break;
            case EYE_HEIGHT:
                setEyeHeight(value);
                history.setEyesHeight(value);
                break;
            case EYE_DISTANCE:
                setEyeDistance(value);
                history.setEyesDistance(value);
                break;
            case EYE_TILT:
                setEyeTilt(value);
                history.setEyesTilt(value);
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
     * After the superclass loads the bitmap, needsUpdate lets the next processMat pass run, and
     * mode is set to EYE_SIZE so the mode-based methods have one to act on.
     */
    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);
        // All five values go back to zero for the new image.
        eyeSize = 0f;
        eyeWidth = 0f;
        eyeHeight = 0f;
        eyeTilt = 0f;
        eyeDistance = 0f;
        needsUpdate = true;
        mode = EyeMode.EYE_SIZE;
    }
}
