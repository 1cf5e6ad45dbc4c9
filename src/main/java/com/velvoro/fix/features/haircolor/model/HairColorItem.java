/*
 * Menu entry that wraps a HairColorEntry. It derives a readable label from the entry's name and
 * exposes the entry's LUT type, using either the entry's icon or a bitmap supplied by the caller
 * as its image.
 */
package com.velvoro.fix.features.haircolor.model;

import android.graphics.Bitmap;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.util.TextFormatter;
import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorEntry;

public class HairColorItem extends MenuItemBase {
	private HairColorEntry source;


	public HairColorItem(HairColorEntry source) {
		super(source.getIcon());
		this.displayName = formatName(source);
		this.source = source;
	}

	private static String formatName(HairColorEntry source) {
		// replaceAll takes a regex and removes every "_lut", not only a trailing one:
		// "deep_red_lut" becomes "deep_red" before capitalizing, and afterwards underscores turn
		// into spaces.
		String data = source.getName().replaceAll("_lut", "");
		data = TextFormatter.capitalizeWords(data, new char[]{'_', ' '});
		return data.replaceAll("_", " ");
	}

	public HairColorBase.LutSource getColorType() {
		return source.getType();
	}

	/**
	 * This constructor uses the given bitmap as the icon instead of the entry's icon.
	 */
	public HairColorItem(HairColorEntry source, Bitmap mBitmap) {
		super(mBitmap);
		this.displayName = formatName(source);
		this.source = source;
	}

	@Override
	public boolean hasLabel() {
		return true;
	}
}
