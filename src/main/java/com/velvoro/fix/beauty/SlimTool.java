/*
 * Face-slimming tool that runs the makeup engine's slimFace on a copy of the incoming mat, using a
 * chin amount and a width amount. On the ReshapeControl side, a slider value is routed by the
 * current SlimTarget into one of the two amounts and into FaceReshapeHistory, and each setter
 * signals a change through notifyBounds(null). processMat passes its dst through untouched until
 * ready2 is set, either by the first loadBitmap or by setSlimTarget. While the native call runs,
 * the applying flag makes the setters ignore input.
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
import com.velvoro.fix.effects.ui.ReshapeControl;
import com.velvoro.fix.effects.history.FaceReshapeHistory;

import org.opencv.core.Mat;

public class SlimTool extends MatImageTool implements ReshapeControl {

    public enum SlimTarget {
        SLIM_FACE_WIDTH, SLIM_FACE_CHIN
    }

    /**
     * Chooses which history value getValue and setValue use. It is null until setSlimTarget or the
     * first loadBitmap sets it, and setValue returns early while it is null.
     */
    private SlimTarget slimTarget;
    Rect region = new Rect();
    private boolean ready2 = false;
    /**
     * True only around the native slimFace call; every setter returns without effect while it is
     * set.
     */
    private boolean applying = false;
    private float chinAmount = 0;
    private float widthAmount = 0;


    @Override
    public void setPreviewMode(boolean previewMode) {
    }

    @Override
    public void init() {
        region.setEmpty();
    }

    public SlimTool(){
        overlay = ToolType.SLIM;
        init();
    }

    @Override
    public Mat processMat(Mat mask, Mat dst, org.opencv.core.Rect roi) {
        if(!ready2) return dst;
        // The caller's dst is released and replaced by the returned clone, so it must not be used
        // after this call.
        if(dst != null) dst.release();
        Mat raw= mask.clone();

        if (FaceState.getInstance().hasFace() && !applying) {
            applying = true;
            if (!raw.empty()) {
                // Both amounts go to the engine on every pass, whichever target is selected; right
                // after the first load both are 0.
                TalmeniaApp.getMakeupEngine().slimFace(raw.getNativeObjAddr(), chinAmount, widthAmount);
            }
            applying = false;
        }
        return raw;
    }

    public float getChinAmount() {
        return chinAmount;
    }

    public SlimTarget getSlimTarget() {
        return slimTarget;
    }

    public float getWidthAmount() {
        return widthAmount;
    }

    public void setChinAmount(float f) {
        if (applying) return;
        chinAmount = f;
        notifyBounds(null);
    }

    public void setSlimTarget(SlimTarget slimTarget) {
        if (applying) return;
        if (this.slimTarget == slimTarget) return;
        this.slimTarget = slimTarget;
        // Choosing a target also lets processMat start slimming, even before any loadBitmap has
        // run.
        ready2 = true;
        notifyBounds(null);
    }

    public void setWidthAmount(float f) {
        if (applying) return;
        widthAmount = f;
        notifyBounds(null);
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.str_chin);
    }

    @Override
    public float getValue(FaceReshapeHistory history) {
        switch (slimTarget) {
            case SLIM_FACE_CHIN:
                return history.getSlimChin();
            case SLIM_FACE_WIDTH:
                return history.getSlimWidth();
        }
        return 0;
    }

    @Override
    public Enum<?> getType() {
        return slimTarget;
    }

    @Override
    public void setValue(float value, FaceReshapeHistory history) {
        Timber.i("toolMode SlimMode: %s, value: %s", slimTarget, value);
        if (slimTarget == null || history == null) return;
        switch (slimTarget) {
            case SLIM_FACE_CHIN:
                setChinAmount(value);
                history.setSlimChin(value);
                break;
            case SLIM_FACE_WIDTH:
                setWidthAmount(value);
                history.setSlimWidth(value);
                break;
        }
    }

    @Override
    public Rect getBounds() {
        return region;
    }

    @Override
    public void setSource(Bitmap bitmap) {
    }

    @Override
    public void loadBitmap(Bitmap bm) throws OutOfMemoryError{
        // Every call loads the image. After a load, or after setSlimTarget has set ready2, later
        // calls keep the current amounts and target.
        super.loadBitmap(bm);
        if(ready2) return;

        chinAmount = 0;
        widthAmount = 0;
        ready2 = true;
        slimTarget = SlimTarget.SLIM_FACE_WIDTH;
    }

    @Override
    public Bitmap crop(Rect rect) {
        return null;
    }
}
