/*
 * Builds a hair colour's two lookup tables from one ARGB colour. Each table is computed on first
 * request and then cached, under the object's lock. tintedLut fills every cell of a 64-level RGB
 * cube, and mix blends each channel toward a tint scaled by the cell's lightness. The dark table
 * uses the colour with every channel halved and a weaker blend; the light table uses the colour
 * itself.
 */
package com.talmenia.hair_color.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A built-in hair colour. Its lookup tables move every colour toward the hair colour, keeping the
 * lightness: the dark table toward a darker shade of it, the light table toward the colour itself.
 */
public class LutHairColor extends HairColorBase implements HairColorEntry {
    /**
     * Width and height of the table bitmap: 8 tiles of 64 pixels each way, so 512 × 512 cells hold
     * all 64³ colour levels.
     */
    private static final int LUT_SIZE = 512;
    private final int color;
    private Bitmap whiteLut;
    private Bitmap darkLut;

    public LutHairColor(String name, int color) {
        super(LutSource.LUT_LOCAL, name);
        this.color = color;
    }

    /**
     * Synchronized, so two threads asking at once build the table only once; later calls return
     * the same Bitmap.
     */
    @Override
    public synchronized Bitmap getWhiteLut(Context context) {
        if (whiteLut == null) {
            whiteLut = tintedLut(color, 0.7f);
        }
        return whiteLut;
    }

    @Override
    public synchronized Bitmap getDarkLut(Context context) {
        if (darkLut == null) {
            // Each channel is halved with integer division, e.g. (192, 128, 65) becomes (96, 64,
            // 32), and blended at 0.6 against the light table's 0.7.
            darkLut = tintedLut(Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2), 0.6f);
        }
        return darkLut;
    }

    /**
     * Draws a new 96 × 96 bitmap on every call, with nothing cached: a filled, anti-aliased circle
     * of the colour.
     */
    public Bitmap getPreviewBitmap(Context context) {
        Bitmap preview = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Radius 46 about the centre (48, 48) leaves a 2-pixel margin, so the anti-aliased edge
        // stays inside the bitmap.
        new Canvas(preview).drawCircle(48, 48, 46, paint);
        return preview;
    }

    /**
     * A 512 x 512 table of 8 x 8 tiles, 64 levels per channel: the tile is the blue level, x and y
     * in it the red and green levels.
     */
    private static Bitmap tintedLut(int tint, float strength) {
        // 512 × 512 ints, 262,144 pixels in all, filled once and then handed to createBitmap.
        int[] pixels = new int[LUT_SIZE * LUT_SIZE];
        for (int b = 0; b < 64; b++) {
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    // Indices 0..63 scale to 0..1, so level 63 is full intensity.
                    float red = r / 63f, green = g / 63f, blue = b / 63f;
                    // Lightness with the Rec. 601 luma weights, which sum to 1; pure white gives
                    // 1.
                    float luma = 0.299f * red + 0.587f * green + 0.114f * blue;
                    // Tile column b % 8, tile row b / 8. For example, b = 10, r = 5 and g = 7 give
                    // tile (2, 1), so x = 133 and y = 71.
                    int x = (b % 8) * 64 + r;
                    int y = (b / 8) * 64 + g;
                    // The target for each channel is luma × tint / 127.5: a tint channel of 255
                    // doubles the lightness and one of 0 removes it. mix then clamps the result.
                    pixels[y * LUT_SIZE + x] = Color.rgb(
                            mix(red, luma * Color.red(tint) / 127.5f, strength),
                            mix(green, luma * Color.green(tint) / 127.5f, strength),
                            mix(blue, luma * Color.blue(tint) / 127.5f, strength));
                }
            }
        }
        return Bitmap.createBitmap(pixels, LUT_SIZE, LUT_SIZE, Bitmap.Config.ARGB_8888);
    }

    /**
     * Linear blend from `from` toward `to`, clamped to 0..1 and scaled to 0..255. For example,
     * from 0.2, to 0.8 and amount 0.7 give 0.62, which becomes 158. A target above 1 clips to 255.
     */
    private static int mix(float from, float to, float amount) {
        return Math.round(Math.max(0f, Math.min(1f, from + (to - from) * amount)) * 255f);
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
