/*
 * Holds a hair colour whose two tables are handed in from outside through the setters rather than
 * built. The getters return exactly what was set. The list getters report the name and source
 * given at construction.
 */
package com.talmenia.hair_color.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A hair colour whose lookup tables are set once they are loaded or picked.
 */
public class HairColorResult extends HairColorBase implements HairColorEntry {
    private Bitmap whiteLut;
    private Bitmap darkLut;

    public HairColorResult(LutSource source, String name) {
        super(source, name);
    }

    public void setWhiteLut(Bitmap whiteLut) {
        this.whiteLut = whiteLut;
    }

    public void setDarkLut(Bitmap darkLut) {
        this.darkLut = darkLut;
    }

    /**
     * Returns the last table set, or null before any set; the context plays no part.
     */
    @Override
    public Bitmap getWhiteLut(Context context) {
        return whiteLut;
    }

    @Override
    public Bitmap getDarkLut(Context context) {
        return darkLut;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LutSource getType() {
        return source;
    }
}
