/*
 * A brush-style smoothing tool that supplies the generic mask tool with Tools.Smooth and the
 * SMOOTH type, passing the toolbar, text view, image view and trail view through. Drawing is
 * delegated entirely to the mask tool.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import androidx.annotation.NonNull;
import android.widget.TextView;

import com.velvoro.fix.engine.MaskTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;

public class SmoothTool extends MaskTool {
    public SmoothTool(@NonNull Context context,
                      FilterToolsBar toolBarView,
                      TextView textView,
                      TouchImageView touchImageView, TrailView alphaIndicatorImageView) {
        super(context, new Tools.Smooth(), Tools.TOOLS_TYPE.SMOOTH, true, toolBarView, textView, touchImageView, alphaIndicatorImageView);
    }


    @Override
    public void drawGui(Canvas canvas, Matrix matrix) {
        super.drawGui(canvas, matrix);
    }

}
