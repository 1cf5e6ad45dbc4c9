/*
 * The view of a hair colour that a colour list reads: icon, name and table source.
 */
package com.talmenia.hair_color.model;

/**
 * A hair colour as the colour list shows it.
 */
public interface HairColorEntry {
    String getIcon();

    String getName();

    HairColorBase.LutSource getType();
}
