/*
 * Contract for image views that host an editing tool. Callers hand over the tool, its touch
 * listener, a movement lock and the surrounding control layouts, then toggle those layouts through
 * the Show and Hide pairs.
 */
package com.velvoro.fix.gui.element.imageview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvoro.fix.engine.BaseTool;
import com.velvoro.fix.gui.element.DetailToolbar;
import com.velvoro.fix.gui.element.FilterToolsBar;

/**
 * Common interface for all types of image views (with some kinda tool)
 */
public interface BaseImageView {

	void setToolTouchListener(View.OnTouchListener listener);

	void setTool(BaseTool tool);

	void setLockMovement(boolean value);

	void setImageBitmap(Bitmap bitmap);

	/**
	 * These two signatures match Android view methods, so an implementation can inherit them;
	 * CropImageViewImp declares neither.
	 */
	void invalidate();

	void reset();

    void setDetailToolsBar(DetailToolbar detailToolsBar);

    void setFilterToolsBar(FilterToolsBar filterToolsBar);

    void setIntensityLayout(RelativeLayout lay);

    void setHorizontalSeekBarLayout(RelativeLayout lay);

    void setColorSizeContainer(LinearLayout lay);

    void setSwitchLayout(RelativeLayout lay);

    void setTabBar(LinearLayout lay);

    void ShowSwitchLayout();

    void ShowHorizontalSeekBar();

    void ShowIntensityLayout();

    void ShowColorSizeContainer();

    void ShowDetailToolbar();

    void ShowFilteToolbar();

    void ShowTabBar();

    void HideSwitchLayout();

    void HideHorizontalSeekBar();

    void HideIntensityLayout();

    void HideColorSizeContainer();

    void HideDetailToolbar();

    void HideToolbar();

    void HideTabBar();

}
