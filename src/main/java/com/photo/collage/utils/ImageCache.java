/*
 * A process-wide singleton that decodes each photo once per path and keeps it in a map. get is
 * synchronized, so concurrent callers share one decode, and an entry that has been recycled is
 * decoded again.
 */
package com.photo.collage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The collage's decoded photos by path, read at most at 1024 px, so cells that show the same
 * photo share one bitmap.
 */
public class ImageCache {
    private static final ImageCache INSTANCE = new ImageCache();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String path) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass reads the image size without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // The loop doubles the sample size until the longer side fits 1024: a 4000 x 3000
            // photo gives 4000, then 2000, then 1000, so inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // A failed decode is not cached, so the next get for that path tries again.
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * This drops the map's references only; the bitmaps are not recycled here.
     */
    public synchronized void clear() {
        bitmaps.clear();
    }
}
