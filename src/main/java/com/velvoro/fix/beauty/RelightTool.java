/*
 * Relights the selected face in an OpenCV image: a light position chosen on a RelightView becomes
 * an offset, the light helper lights a copy of the face region, and the makeup engine writes it
 * back into the result. setView registers a callback that feeds the offset, and processMat, once
 * loadBitmap has set needsUpdate, derives a padded face rectangle from the selected face's
 * landmarks on the first pass after each load. Every later pass with a face present relights a
 * fresh copy of that cached region. loadBitmap releases the cached region so the next pass
 * rebuilds it for the new image.
 */
package com.velvoro.fix.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.velvoro.fix.features.relight.RelightController;
import com.velvoro.fix.features.relight.RelightView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class RelightTool extends MatImageTool {

    private RelightController settings;

    private boolean needsUpdate = false;
    private boolean processing = false;

    /**
     * regionRect and faceRegion are built together after each load; regionCrop is the per-pass
     * copy that the light helper modifies.
     */
    private org.opencv.core.Rect regionRect;
    private Mat regionCrop;
    private Mat faceRegion;

    private float lightX = 0f;
    private float lightY = 0f;

    private Rect bounds = new Rect();
    private Context context;
    private RelightView view;


    public RelightTool(Context ctx) {
        context = ctx;
        overlay = ToolType.RELIGHT;
        init();
    }


    private void updateLightPosition(double value, int control) {
        // Only control 2 moves the light, and value is used as an angle in radians: 0 gives (0.6,
        // 0) and π/2 gives about (0, 0.6). Other controls are ignored.
        if (control == 2) {
            // Light offset on a circle of radius 0.6
            lightX = (float) Math.cos(value) * 0.6f;
            lightY = (float) Math.sin(value) * 0.6f;

            notifyBounds(null);
        }
    }

    @Override
    public void init() {
        bounds.setEmpty();
    }

    @Override
    public Mat processMat(Mat input, Mat result, org.opencv.core.Rect tRegion) {
        if (!needsUpdate) return result;

        if (result != null) {
            result.release();
        }

        result = input.clone();

        // Check that we have data prepared for relighting
        if (faceRegion == null) {
            // Computed only while faceRegion is null, so later passes reuse the region until the
            // next loadBitmap.
            PointF[] landmarks = FaceState.getInstance().getSelectedFaceResult().m_FaceInfo.lands;

            // Landmarks 0 and 16 give the horizontal span and landmark 8 the lower edge; the
            // vertical distance from landmark 0 is cast to int before being doubled, so the box
            // reaches as far above as below.
            int width = (int) (landmarks[16].x - landmarks[0].x);
            int height = (int) (landmarks[8].y - landmarks[0].y) * 2;

            float startX = landmarks[0].x;
            float paddingX = width * 0.12f;
            // startY centres the box on the mean height of landmarks 0 and 16; height / 2 is
            // integer division.
            float startY = (landmarks[0].y + landmarks[16].y) / 2f - (height / 2);
            float paddingY = height * 0.12f;
            int endX = (int) (landmarks[16].x + paddingX);
            int endY = (int) (landmarks[8].y + paddingY);

            int capWidth = result.cols();
            int capHeight = result.rows();
            // Each edge is clamped into 0 to size minus 1, keeping the rectangle inside the image.
            // Example: landmarks 0=(100,200), 16=(300,200), 8=(200,400) give width 200, height 400
            // and paddings 24 and 48; on a 1000x1000 image that is left 76, top 0 (clamped from
            // -48), right 324 and bottom 448, so regionRect is 249 by 449 at (76,0).
            int left = Math.max(0, Math.min((int) (startX - paddingX), capWidth - 1));
            int top = Math.max(0, Math.min((int) (startY - paddingY), capHeight - 1));
            int right = Math.max(0, Math.min(endX, capWidth - 1));
            int bottom = Math.max(0, Math.min(endY, capHeight - 1));

            regionRect = new org.opencv.core.Rect(left, top, right - left + 1, bottom - top + 1);

            // This OpenCV constructor makes a submatrix header over the input's pixels rather than
            // a copy of them.
            faceRegion = new Mat(input, regionRect);
        }


        if (FaceState.getInstance().hasFace() && !processing) {
            // Catch double initiation
            processing = true;

            if (!result.empty()) {
                Mat mask = new Mat(result.height(), result.width(), CvType.CV_8UC1);

                if (regionCrop != null) {
                    regionCrop.release();
                }
                // A new clone of the cached region each pass means lighting never accumulates:
                // every pass starts from the original face pixels.
                regionCrop = faceRegion.clone();

                TalmeniaApp.getLightHelper(context).applyLight(regionCrop.getNativeObjAddr(), lightX, lightY);

                // The engine places the lit crop back into result at the region's top-left offset;
                // the single-channel mask is a scratch buffer released right after.
                TalmeniaApp.getMakeupEngine().relightFace(result.getNativeObjAddr(), regionCrop.getNativeObjAddr(), mask.getNativeObjAddr(), regionRect.x, regionRect.y);
                mask.release();
            }
            // drop processing flag
            processing = false;
        }

        return result;
    }

    public RelightController getSettings() {
        return settings;
    }


    public void hideView() {
        view.setVisibility(View.INVISIBLE);
    }

    public void lockView() {
        view.setLockMovement(true);
    }

    public void setSettings(RelightController settings) {
        this.settings = settings;
    }

    public void setView(RelightView view) {
        this.view = view;
        // The view reports value and control pairs, and this lambda routes them to
        // updateLightPosition. hideView, lockView and unlockView use this view, so they rely on
        // setView having run.
        this.view.setRelightInterface((value, control) -> updateLightPosition(value, control));
    }

    public void unlockView() {
        view.setLockMovement(false);
    }

    @Override
    public void setSource(Bitmap source) {
        // Not used
    }


    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public void loadBitmap(Bitmap bitmap) throws OutOfMemoryError {
        super.loadBitmap(bitmap);
        // Dropping faceRegion makes the next processMat pass recompute the rectangle from the
        // current landmarks.
        if (faceRegion != null) {
            faceRegion.release();
            faceRegion = null;
        }
        needsUpdate = true;
    }

    @Override
    public Bitmap crop(Rect rect) {
        // Not used
        return null;
    }


}
