/*
 * Finds the palette entry closest to a given colour, measuring closeness as straight-line distance
 * between RGB components.
 */
package com.velvoro.fix.utils;

import com.velvoro.fix.utils.xmlparse.PaletteInfo;

import java.util.ArrayList;

public class ColorUtil {

    public static double getColorDifference(int color1, int color2) {
        // Masking off alpha means two colours that differ only in transparency have a distance of
        // 0.
        int rgb1 = color1 & 0x00FFFFFF;
        int rgb2 = color2 & 0x00FFFFFF;

        int r1 = (rgb1 >> 16) & 0xFF;
        int g1 = (rgb1 >> 8) & 0xFF;
        int b1 = rgb1 & 0xFF;

        int r2 = (rgb2 >> 16) & 0xFF;
        int g2 = (rgb2 >> 8) & 0xFF;
        int b2 = rgb2 & 0xFF;

        int deltaRed = r1 - r2;
        int deltaGreen = g1 - g2;
        int deltaBlue = b1 - b2;

        // Euclidean distance in RGB space; black against white gives sqrt(3 × 255²), about 441.67,
        // the largest possible value.
        return Math.sqrt(deltaRed * deltaRed + deltaGreen * deltaGreen + deltaBlue * deltaBlue);
    }

    public static int getSimilarColorIndex(ArrayList<PaletteInfo> palette, int color) {
        // An empty palette returns 0 even though it has no entry at that index.
        if (palette.size() < 1) return 0;
        int index = 0;
        double minDiff = getColorDifference(color, palette.get(0).getColor());
        for (int i = 1; i < palette.size(); i++) {
            double newDiff = getColorDifference(color, palette.get(i).getColor());
            // Only a strictly smaller difference replaces the best match, so on a tie the earliest
            // entry wins.
            if (newDiff < minDiff) {
                index = i;
                minDiff = newDiff;
            }
        }
        return index;
    }
}
