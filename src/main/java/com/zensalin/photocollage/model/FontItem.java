package com.zensalin.photocollage.model;

/**
 * A font the text screen offers: the name shown and the font resource it loads from.
 */
public class FontItem {
    private final String name;
    private final String fontName;

    public FontItem(String name, String fontName) {
        this.name = name;
        this.fontName = fontName;
    }

    public String getName() {
        return name;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Where FontUtils.getTypeface finds the font: its resource entry name, the same as the font
     * name.
     */
    public String getFontPath() {
        return fontName;
    }
}
