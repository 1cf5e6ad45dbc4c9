/*
 * Turns an image URI into a local file path. A file URI maps straight to its path; any other URI
 * is copied into the app's cache so that callers get a readable file.
 */
package base.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File paths of the images the collage screens are handed.
 */
public class FileUtils {
    /**
     * The file of a file URI; a content URI's image is copied into the cache first, and null is
     * returned when it can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond timestamp keeps copies apart, and every call leaves a new copy in the
        // cache directory.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
            return copy.getPath();
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }
}
