// Stand-in for SuperToasts 2.x's PaletteUtils (not served): a colour from its hex name; an empty or
// unknown name gives the toasts' grey.
package com.github.johnpersano.supertoasts.library.utils;

import android.graphics.Color;

public class PaletteUtils {
    private static final int DEFAULT = 0xFF616161;

    public static int getSolidColor(String color) {
        try {
            return color == null || color.isEmpty() ? DEFAULT : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return DEFAULT;
        }
    }
}
