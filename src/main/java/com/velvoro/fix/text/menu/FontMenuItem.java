/*
 * A menu entry that carries a Typeface and derives its visible label from the font name.
 */
package com.velvoro.fix.text.menu;

import android.graphics.Typeface;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class FontMenuItem extends MenuItemBase {

    private Typeface typeface;

    /**
     * Strips every "font_" occurrence, turns underscores into line breaks and upper-cases the
     * result. For example, "font_open_sans" becomes "OPEN\nSANS".
     */
    private static String formatFontLabel(String label) {
        String formatted = label.replaceAll("font_", "");
        formatted = formatted.replaceAll("_", "\n");
        return formatted.toUpperCase();
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public FontMenuItem() {
    }

    public FontMenuItem(String fontName, Typeface typeface) {
        super(fontName, formatFontLabel(fontName));
        this.typeface = typeface;
    }

    @Override
    public boolean hasLabel() {
        return true;
    }
}
