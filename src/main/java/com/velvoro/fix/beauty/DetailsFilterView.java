/*
 * Builds a BrushFilter around DetailsProcessor, handing it ToolType.DETAILS_FILTER, the true flag
 * and the panel, status text and trail views. DetailsProcessor ignores its source and rectangle,
 * runs the native details filter on dest in place, and returns that same Mat.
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

public class DetailsFilterView  extends BrushFilter {
    public DetailsFilterView(Context context, CircleOverlay panelController, TextView panelStatusTextView, TrailView trailView) {
        super(context, new DetailsProcessor(), ToolType.DETAILS_FILTER, true, panelController, panelStatusTextView, trailView);
    }

    public static class DetailsProcessor extends MatImageTool {
        @Override
        public Mat processMat(Mat source, Mat dest, org.opencv.core.Rect rect) {
            // dest must be non-null, since its native address is read before the call.
            JniTools.detailsFilter(dest.getNativeObjAddr());
            return dest;
        }

        @Override
        public Bitmap render(Bitmap bitmap) {
            return bitmap;
        }

        @Override
        public Rect getBounds() {
            return null;
        }

        @Override
        public void init() {

        }

        @Override
        public void setPreviewMode(boolean previewing) {

        }
    }
}
