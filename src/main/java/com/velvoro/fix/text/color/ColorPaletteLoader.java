/*
 * Builds the text color palette from a string-array resource, parsing each entry with
 * Color.parseColor and drawing a circle swatch for it. A custom-color entry is then placed first.
 */
package com.velvoro.fix.text.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.velvoro.fix.R;
import com.velvoro.fix.util.BitmapHelper;
import com.velvoro.fix.util.ByteUtil;

import java.util.ArrayList;

public class ColorPaletteLoader {
    public static ArrayList<ColorItem> loadColors(Context context, int arrayId) {
        ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
        String[] colorStrings = context.getResources().getStringArray(arrayId);
        for (String pTxt : colorStrings) {
            // An entry that parseColor cannot read throws IllegalArgumentException and aborts the
            // whole load.
            int color = Color.parseColor(pTxt);
            Bitmap bitmap = BitmapHelper.createCircleBitmap(color);
            colors.add(new ColorItem(color, bitmap));
        }
        Bitmap bitmap = ByteUtil.drawableToBitmap(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.icon_custom_color));
        // This entry is inserted at index 0 after the loop, so resource color i ends up at index i
        // + 1. An empty array yields just this one entry.
        colors.add(0, new ColorItem(Color.TRANSPARENT, bitmap));
        return colors;
    }
}
