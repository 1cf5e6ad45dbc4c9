/*
 * Carries the table source and display name that subclasses return from their list getters. Each
 * subclass decides whether it builds the dark and light tables itself or is handed them.
 */
package com.talmenia.hair_color.model;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A hair colour given by two lookup tables: one for the dark and one for the light parts of the
 * hair.
 */
public abstract class HairColorBase {
    public enum LutSource {
        NONE, LUT_LOCAL, LUT_LOCAL_LIGHT, LUT_LOCAL_DARK, LUT_REMOTE
    }

    protected final LutSource source;
    protected final String name;

    protected HairColorBase(LutSource source, String name) {
        this.source = source;
        this.name = name;
    }

    public abstract Bitmap getWhiteLut(Context context);

    public abstract Bitmap getDarkLut(Context context);
}
