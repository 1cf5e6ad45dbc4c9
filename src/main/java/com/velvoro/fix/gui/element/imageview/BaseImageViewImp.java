/*
 * Abstract image-view base that joins AppCompatImageView with the ImageViewControl contract and
 * leaves every wiring setter abstract, so each subclass decides how it uses the tool panels, seek
 * bar, tab bar, tool and touch listener it is handed. The contract's invalidate and setImageBitmap
 * are met by the inherited View and ImageView methods, while refreshImage, recycleImage and
 * resetImage are left to concrete subclasses.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.velvoro.fix.brush.ImageTool;
import com.velvoro.fix.gui.element.CircleOverlay;
import com.velvoro.fix.gui.element.ToolPanel;
import com.warkiz.widget.IndicatorSeekBar;

public abstract class BaseImageViewImp extends AppCompatImageView implements ImageViewControl {
    public BaseImageViewImp(Context context) {
        super(context);
    }

    public BaseImageViewImp(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseImageViewImp(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Like setSwitchLayout, this is not part of ImageViewControl, so code holding only the
     * interface type cannot call either; it needs a BaseImageViewImp reference.
     */
    public abstract void setColorSizeContainer(LinearLayout linearLayout);

    @Override
    public abstract void setDetailToolsBar(ToolPanel toolPanel);

    @Override
    public abstract void setFilterToolsBar(CircleOverlay circleOverlay);

    @Override
    public abstract void setHorizontalSeekBarLayout(RelativeLayout relativeLayout);

    @Override
    public abstract void setLockMovement(boolean lockMovement);

    @Override
    public abstract void setSeekBar(IndicatorSeekBar indicatorSeekBar);

    public abstract void setSwitchLayout(RelativeLayout relativeLayout);

    @Override
    public abstract void setTabBar(ConstraintLayout constraintLayout);

    @Override
    public abstract void setTool(ImageTool imageTool);

    @Override
    public abstract void setToolTouchListener(View.OnTouchListener onTouchListener);
}
