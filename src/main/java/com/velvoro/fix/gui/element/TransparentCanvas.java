/*
 * SurfaceView whose surface is drawn above the window in a translucent pixel format, so undrawn
 * areas let the views beneath show through; layout editor previews skip this setup.
 */
package com.velvoro.fix.gui.element;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class TransparentCanvas extends SurfaceView {
    public TransparentCanvas(Context context, AttributeSet set) {
        super(context, set);
        if (!isInEditMode()) {
            this.setZOrderOnTop(true);
            SurfaceHolder h = this.getHolder();
            h.setFormat(PixelFormat.TRANSLUCENT);
        }
    }
}
