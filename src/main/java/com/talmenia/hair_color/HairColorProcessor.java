/*
 * Keeps a source bitmap and its latest recoloured result. On apply it samples the skin colour from
 * the middle of the selected face, scans from the top of the image down to the face's centre, and
 * replaces each pixel that differs enough from the skin with a lookup-table colour, writing into a
 * new bitmap. Callers set the source, optionally the slot index, and then call apply or
 * setSelectedColor; every result and every refresh goes to the callback with the index current at
 * that moment. If any input is missing, a not-supported toast is shown instead.
 */
package com.talmenia.hair_color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Pair;
import android.widget.Toast;

import com.talmenia.FaceDetectEngine.FaceDetectionResult;
import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.LutHairColor;
import com.velvoro.fix.FaceState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Recolours the hair of the selected face. The hair is taken as the pixels around and above the
 * face whose colour is far from the face's own; each is looked up in the dark or light table by
 * its lightness and blended in by how far from the skin colour it is. The result goes to the
 * callback with the index of the slot it was made for.
 */
public class HairColorProcessor {
    private final Context context;
    private final int appNameRes;
    private final int notSupportedRes;
    private final Consumer<Pair<Bitmap, Integer>> onPairReady;
    /**
     * The index is 0 until setIndex is called, and it is read when each result is sent, so
     * changing it later doesn't relabel a result already sent.
     */
    private int index;
    private final List<HairColorBase> hairColors = new ArrayList<>();
    private Bitmap source;
    /**
     * result equals source until an apply succeeds, so a refresh before any apply reports the
     * unchanged photo.
     */
    private Bitmap result;

    public HairColorProcessor(Context context, int appNameRes, int notSupportedRes, Consumer<Pair<Bitmap, Integer>> onPairReady) {
        this.context = context;
        this.appNameRes = appNameRes;
        this.notSupportedRes = notSupportedRes;
        this.onPairReady = onPairReady;
        // Six built-in colours in a fixed order, exposed by both getColors and getHairColors.
        hairColors.add(new LutHairColor("Black", Color.rgb(30, 25, 25)));
        hairColors.add(new LutHairColor("Brown", Color.rgb(110, 65, 35)));
        hairColors.add(new LutHairColor("Blonde", Color.rgb(230, 190, 120)));
        hairColors.add(new LutHairColor("Red", Color.rgb(180, 50, 30)));
        hairColors.add(new LutHairColor("Pink", Color.rgb(230, 110, 170)));
        hairColors.add(new LutHairColor("Blue", Color.rgb(60, 100, 210)));
    }

    /** The slot the next results are reported for. */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSourceBitmap(Bitmap source) {
        setSourceImage(source);
    }

    /** The built-in colours, for callers that pick one of them. */
    public List<HairColorBase> getColors() {
        // The list itself is returned, so a caller that changes it changes this processor's
        // colours.
        return hairColors;
    }

    public void setSelectedColor(HairColorBase hairColor) {
        // Same as apply; the colour isn't stored, so a new source needs another call.
        apply(hairColor);
    }

    public void release() {
        // This only drops references and recycles no bitmap; after it, refresh sends nothing and
        // apply shows the toast.
        source = null;
        result = null;
    }

    public void setSourceImage(Bitmap source) {
        this.source = source;
        // A new source resets the result to that source, discarding any earlier recolouring.
        this.result = source;
    }

    public List<HairColorBase> getHairColors() {
        return hairColors;
    }

    public Bitmap getResultImage() {
        return result;
    }

    public Bitmap getOriginalImage() {
        return source;
    }

    /** Hands the current result to the callback again, for a view that was rebuilt. */
    public void refresh() {
        // Nothing is sent before a source has been set or after release.
        if (result != null) {
            onPairReady.accept(new Pair<>(result, index));
        }
    }

    public void apply(HairColorBase hairColor) {
        // The face comes from the shared FaceState and not from this object, so it has to describe
        // the current source.
        FaceDetectionResult face = FaceState.getInstance().getSelectedFaceResult();
        Bitmap white = hairColor.getWhiteLut(context);
        Bitmap dark = hairColor.getDarkLut(context);
        // Both tables are loaded before this check; if any piece is missing, including an empty
        // face rectangle, only the toast is shown and result stays as it was.
        if (source == null || face == null || face.m_FaceInfo.rect.isEmpty() || white == null || dark == null) {
            // The not-supported string is formatted with the app name as its argument.
            Toast.makeText(context, context.getString(notSupportedRes, context.getString(appNameRes)), Toast.LENGTH_SHORT).show();
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The array holds width times height ints: a 4000 x 3000 source needs 12 million entries,
        // about 48 MB.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The skin colour is sampled from the unmodified pixels, before the loop changes any of
        // them.
        int skin = averageColor(pixels, width, face.m_FaceInfo.rect);
        Rect region = hairRegion(face.m_FaceInfo.rect, width, height);
        int[] whiteTable = lutPixels(white);
        int[] darkTable = lutPixels(dark);
        for (int y = region.top; y < region.bottom; y++) {
            for (int x = region.left; x < region.right; x++) {
                int i = y * width + x;
                // A pixel 120 or more away from the skin colour gets full weight; a distance of 60
                // gives 0.5.
                float weight = Math.min(1f, colorDistance(pixels[i], skin) / 120f);
                // A pixel closer than 42 to the skin colour (weight under 0.35) is left unchanged,
                // so skin-like pixels inside the region survive.
                if (weight < 0.35f) {
                    continue;
                }
                // Luma above 0.5 picks the white table and anything else the dark one: a pixel of
                // (200, 200, 200) has luma about 0.784 and uses the white table.
                int[] table = luma(pixels[i]) > 0.5f ? whiteTable : darkTable;
                pixels[i] = blend(pixels[i], lookup(table, pixels[i]), weight);
            }
        }
        // createBitmap from an array gives an immutable bitmap, so it is copied to a mutable
        // ARGB_8888 one; the source bitmap is never written to.
        result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        onPairReady.accept(new Pair<>(result, index));
    }

    /** From the top of the image to the middle of the face, half a face wider on each side. */
    private static Rect hairRegion(Rect face, int width, int height) {
        // Example: a face with left 400, right 600 and centerY 500 in a 1000-wide image gives left
        // 300, top 0, right 700 and bottom 500.
        int margin = face.width() / 2;
        return new Rect(Math.max(0, face.left - margin), 0, Math.min(width, face.right + margin),
                Math.min(height, face.centerY()));
    }

    private static int averageColor(int[] pixels, int width, Rect face) {
        long r = 0, g = 0, b = 0, n = 0;
        // Samples a box half the face's width and a quarter of its height around the centre: for a
        // 200 x 200 face centred at (500, 500), x runs 450 to 549 and y runs 475 to 524.
        int left = face.centerX() - face.width() / 4, top = face.centerY() - face.height() / 8;
        for (int y = top; y < top + face.height() / 4; y++) {
            for (int x = left; x < left + face.width() / 2; x++) {
                int i = y * width + x;
                // Only indexes outside the whole array are skipped; the check is made on the flat
                // index, not on x and y separately.
                if (i < 0 || i >= pixels.length) {
                    continue;
                }
                r += Color.red(pixels[i]);
                g += Color.green(pixels[i]);
                b += Color.blue(pixels[i]);
                n++;
            }
        }
        // With no sampled pixel, the skin colour falls back to Color.GRAY.
        return n == 0 ? Color.GRAY : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private static float colorDistance(int a, int b) {
        int dr = Color.red(a) - Color.red(b), dg = Color.green(a) - Color.green(b), db = Color.blue(a) - Color.blue(b);
        // Euclidean distance in RGB, ranging from 0 up to about 441.7 between black and white.
        return (float) Math.sqrt(dr * dr + dg * dg + db * db);
    }

    private static float luma(int c) {
        // The Rec. 601 weights sum to 1, so black gives 0 and white gives 1.
        return (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c)) / 255f;
    }

    private static int[] lutPixels(Bitmap lut) {
        int[] table = new int[lut.getWidth() * lut.getHeight()];
        // The pixels come back row-major, at index y times width plus x, which matches lookup's y
        // * 512 + x only for a table 512 wide.
        lut.getPixels(table, 0, lut.getWidth(), 0, 0, lut.getWidth(), lut.getHeight());
        return table;
    }

    /** The 512 x 512 table's entry for the colour (8 x 8 tiles of 64 x 64). */
    private static int lookup(int[] table, int c) {
        // Each channel is cut to the range 0 to 63; blue picks the tile, and red and green pick
        // the spot within it. For (255, 0, 128), r is 63, g is 0 and b is 32, so x is 0 * 64 + 63
        // = 63 and y is 4 * 64 + 0 = 256.
        int r = Color.red(c) >> 2, g = Color.green(c) >> 2, b = Color.blue(c) >> 2;
        int x = (b % 8) * 64 + r;
        int y = (b / 8) * 64 + g;
        // An index past the end of a smaller table reads that table's last entry.
        return table[Math.min(table.length - 1, y * 512 + x)];
    }

    private static int blend(int from, int to, float amount) {
        // A linear mix for each channel: amount 0 keeps from, amount 1 gives to, and 0.5 between
        // 100 and 200 gives 150. Color.rgb sets alpha to 255 on every changed pixel.
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * amount),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * amount),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount));
    }
}
