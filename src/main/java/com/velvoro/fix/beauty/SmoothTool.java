/*
 * Brush-based smoothing tool: the constructor gives BrushFilter a SmoothFilter together with the
 * SMOOTH tool type and the overlay, label and trail views. SmoothFilter does its work only in
 * processMat; render hands back its input bitmap and getBounds reports null.
 */
package com.velvoro.fix.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.TextView;

import com.velvoro.fix.brush.BrushFilter;
import com.velvoro.fix.brush.MatImageTool;
import com.velvoro.fix.brush.ToolType;
import com.talmenia.JniTools;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.imageview.TrailView;

import org.opencv.core.Mat;

public class SmoothTool extends BrushFilter {

    public SmoothTool(Context context, CircleOverlay circleOverlay, TextView valueLabel, TrailView trailView) {
        super(context, new SmoothFilter(), ToolType.SMOOTH, true, circleOverlay, valueLabel, trailView);
    }

    public static class SmoothFilter extends MatImageTool {

        @Override
        public void setPreviewMode(boolean previewMode) {

        }

        @Override
        public void init() {

        }



        @Override
        public Bitmap render(Bitmap sourceBitmap) {
            return sourceBitmap;
        }

        @Override
        public Rect getBounds() {
            return null;
        }

        @Override
        public Mat processMat(Mat sourceMat, Mat manualMask, org.opencv.core.Rect roi) {
            // The native smoothing call works on the second mat in place, and that mat is then
            // returned; sourceMat and roi are not used.
            JniTools.smoothFilterNew(manualMask.getNativeObjAddr());
            return manualMask;
        }
    }
}
