/*
 * Holds a tool for the effect chains that copies the whole source image and then smooths the copy
 * in place through the native makeup engine.
 */
package com.velvoro.fix.engine.tools;

import android.graphics.Rect;

import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.brush.MatImageTool;

import org.opencv.core.Mat;

/**
 * Whole-photo tools for the automatic effect chains.
 */
public class SmoothTools {
    /** Smooths the skin of the whole photo with the makeup engine, at half strength. */
    public static class SmoothTool extends MatImageTool {
        @Override
        public void init() {
        }

        @Override
        public Mat processMat(Mat source, Mat result, org.opencv.core.Rect roi) {
            // copyTo sizes result to match source, so source stays untouched and the engine always
            // gets an allocated image.
            source.copyTo(result);
            // The engine writes straight into result's pixels through its native address, using a
            // strength of 0.5.
            TalmeniaApp.getMakeupEngine().smoothFace(result.getNativeObjAddr(), 0.5f);
            return result;
        }

        @Override
        public Rect getBounds() {
            return null;
        }
    }
}
