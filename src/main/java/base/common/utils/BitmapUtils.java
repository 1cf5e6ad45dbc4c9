package base.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the collage screens' bitmaps.
 */
public class BitmapUtils {
    private static final String ASSET = "file:///android_asset/";

    /**
     * A bitmap from an asset (file:///android_asset/...) or a file; null when it can't be read.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (!path.startsWith(ASSET)) {
            // A plain path goes straight to decodeFile, whose null result for a missing or
            // undecodable file is passed on.
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path.substring(ASSET.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
