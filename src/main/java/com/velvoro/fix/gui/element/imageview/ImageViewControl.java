/*
 * Contract for an editable image view: calls that refresh, replace, recycle and reset its image,
 * plus setters that hand it its surrounding tool panels, seek bar, tab bar, active tool and touch
 * listener.
 */
package com.velvoro.fix.gui.element.imageview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.ToolPanel;
import com.warkiz.widget.IndicatorSeekBar;

public interface ImageViewControl {
    /**
     * Has the same signature as View.invalidate, so any View that implements this interface meets
     * it without extra code.
     */
    void invalidate();

    void refreshImage();

    void setImageBitmap(Bitmap bitmap);

    void recycleImage();

    void resetImage();

    void setDetailToolsBar(ToolPanel toolPanel);

    void setFilterToolsBar(CircleOverlay circleOverlay);

    void setHorizontalSeekBarLayout(RelativeLayout relativeLayout);

    void setLockMovement(boolean lockMovement);

    void setSeekBar(IndicatorSeekBar indicatorSeekBar);

    void setTabBar(ConstraintLayout constraintLayout);

    void setTool(ImageTool imageTool);

    void setToolTouchListener(View.OnTouchListener onTouchListener);
}
