/*
 * Sets up the shared MaskTool with a Tools.DetailsFilter and the DETAILS_FILTER type, passing the
 * toolbar, help text and image views through. All painting and filtering behavior comes from
 * MaskTool.
 */
package com.velvoro.fix.engine.tools;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.NonNull;
import android.widget.TextView;

import com.velvoro.fix.engine.MaskTool;
import com.velvoro.fix.engine.Tools;
import com.velvoro.fix.gui.element.FilterToolsBar;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.element.imageview.TrailView;

public class DetailsTool extends MaskTool
{
	public DetailsTool(@NonNull Context context, Bitmap src, FilterToolsBar filterToolsBar, TextView tvHelp, TouchImageView touchImageView, TrailView trailView) {
		super(context, new Tools.DetailsFilter(), Tools.TOOLS_TYPE.DETAILS_FILTER, true, filterToolsBar, tvHelp, touchImageView, trailView);
	}
}
