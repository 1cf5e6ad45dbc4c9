/*
 * Builds the font choices for the text tools: loadFonts walks the fixed fontIds table in order and
 * turns each resource into a FontMenuItem pairing the resource entry name with its loaded
 * Typeface. The array order is the menu order, and index 0 is also read directly as the default
 * font.
 */
package com.velvoro.fix.font;

import android.content.Context;

import androidx.core.content.res.ResourcesCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.text.menu.FontMenuItem;

import java.util.ArrayList;

public class FontLoader {

    /**
     * Public and mutable; a font's position in this array is its font index in the menu.
     */
    public static int[] fontIds = new int[]{
            R.font.font_bevan,
            R.font.font_blackjack,
            R.font.font_caviar_dreams,
            R.font.font_ostrich_sans,
            R.font.font_boogaloo,
            R.font.font_impact_label,
            R.font.font_fredoka,
            R.font.font_nixie_one,
            R.font.font_norwester,
            R.font.font_selima,
            R.font.font_sniglet,
            R.font.font_ranchers,
            R.font.font_junction,
            R.font.font_orbitron,
            R.font.font_six_caps,
            R.font.font_sedgwick_ave,
            R.font.font_linden_hill,
            R.font.font_blackout
    };

    private static FontMenuItem createFontItem(Context context, int fontId) {
        // The label is the resource entry name, for example "font_bevan" for R.font.font_bevan,
        // not a display title.
        return  new FontMenuItem(context.getResources().getResourceEntryName(fontId), ResourcesCompat.getFont(context, fontId));
    }

    public static ArrayList<FontMenuItem> loadFonts(Context context) {
        final ArrayList<FontMenuItem> items = new ArrayList<>();
        for (int fontId : fontIds) {
            final FontMenuItem menuItem = createFontItem(context, fontId);
            items.add(menuItem);
        }
        return items;
    }
}
