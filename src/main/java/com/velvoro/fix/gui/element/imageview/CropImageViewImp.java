/*
 * Adapts the cropping library's CropImageView to BaseImageView so it can be held wherever the
 * shared image view type is expected. Every interface method written here has an empty body. As a
 * result, the tool, touch listener, movement lock, reset and all layout references are ignored,
 * and so are the Show and Hide calls. setImageBitmap and invalidate are inherited from the
 * superclass.
 */
package com.velvoro.fix.gui.element.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvoro.fix.engine.BaseTool;
import com.velvoro.fix.gui.element.DetailToolbar;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageViewImp extends CropImageView implements BaseImageView {
	public CropImageViewImp(Context context) {
		super(context);
	}

	/**
	 * The AttributeSet constructor lets the view be inflated from an XML layout.
	 */
	public CropImageViewImp(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToolTouchListener(View.OnTouchListener listener){}

	public void setTool(BaseTool tool){}

	public void setLockMovement(boolean value){}

	public void reset(){}

    /**
     * Layout references are not stored, so the Show and Hide methods below have nothing to toggle,
     * and the layouts keep whatever visibility the caller gave them.
     */
    @Override
    public void setDetailToolsBar(DetailToolbar detailToolsBar) {

    }

    @Override
    public void setFilterToolsBar(FilterToolsBar filterToolsBar) {

    }

    @Override
    public void setIntensityLayout(RelativeLayout lay) {

    }

    @Override
    public void setHorizontalSeekBarLayout(RelativeLayout lay) {

    }

    @Override
    public void setColorSizeContainer(LinearLayout lay) {

    }

    @Override
    public void setSwitchLayout(RelativeLayout lay) {

    }

    @Override
    public void setTabBar(LinearLayout lay) {

    }

    @Override
    public void ShowSwitchLayout() {

    }

    @Override
    public void ShowHorizontalSeekBar() {

    }

    @Override
    public void ShowIntensityLayout() {

    }

    @Override
    public void ShowColorSizeContainer() {

    }

    @Override
    public void ShowDetailToolbar() {

    }

    @Override
    public void ShowFilteToolbar() {

    }

    @Override
    public void ShowTabBar() {

    }

    @Override
    public void HideSwitchLayout() {

    }

    @Override
    public void HideHorizontalSeekBar() {

    }

    @Override
    public void HideIntensityLayout() {

    }

    @Override
    public void HideColorSizeContainer() {

    }

    @Override
    public void HideDetailToolbar() {

    }

    @Override
    public void HideToolbar() {

    }

    @Override
    public void HideTabBar() {

    }
}
