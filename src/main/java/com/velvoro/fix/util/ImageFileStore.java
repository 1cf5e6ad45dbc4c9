/*
 * Reads and writes the app's image files: PNGs under caller-given names in the files dir and cache
 * dir, a copy of a picked image in the cache dir, and downloaded bodies in the Talmenia folder.
 * Both PNG savers go through writePng, and both stream copies go through copy with an 8 KB buffer.
 * Failures come back as false or null and are logged with Timber, except in getCacheImagePath,
 * which throws.
 */
package com.velvoro.fix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;
import timber.log.Timber;

/**
 * Named images of the app: the session images in the files dir, scratch images in the cache dir,
 * and saved videos in the same Talmenia folder that ImageUtils saves photos to.
 */
public final class ImageFileStore {
    /**
     * Built once when the class loads, from the external storage root; saveToTalmeniaDir creates
     * the folder when it is missing.
     */
    public static final String talmeniaDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Talmenia";

    private ImageFileStore() {
    }

    /**
     * The name gets ".png" appended, so callers pass the bare name; hasSavedImage,
     * saveBitmapToFilesDir and deleteSavedImage all resolve their file through here.
     */
    public static File getSavedImageFile(Context context, String name) {
        return new File(context.getFilesDir(), name + ".png");
    }

    public static boolean hasSavedImage(Context context, String name) {
        return getSavedImageFile(context, name).exists();
    }

    public static boolean saveBitmapToFilesDir(Context context, Bitmap bitmap, String name) {
        return writePng(bitmap, getSavedImageFile(context, name));
    }

    public static boolean deleteSavedImage(Context context, String name) {
        return getSavedImageFile(context, name).delete();
    }

    public static boolean saveBitmapToCache(Context context, Bitmap bitmap, String name) {
        return writePng(bitmap, new File(context.getCacheDir(), name + ".png"));
    }

    /**
     * Unlike the other lookups this one throws rather than returning null or false, so a caller
     * must first save to the cache under the same name.
     */
    public static String getCacheImagePath(Context context, String name) throws IOException {
        File file = new File(context.getCacheDir(), name + ".png");
        if (!file.exists()) {
            throw new IOException("No cached image " + file);
        }
        return file.getAbsolutePath();
    }

    /**
     * Copies the first picked image into the cache dir and returns the copy's path, or null.
     */
    public static String getCachedPathFromUri(Context context, List<Uri> uris) {
        if (uris == null || uris.isEmpty()) {
            return null;
        }
        // The name is fixed, so each pick overwrites the previous copy and a path returned earlier
        // now holds the newer image.
        File file = new File(context.getCacheDir(), "picked_image");
        // A null stream from the resolver makes copy throw NullPointerException, which the catch
        // below turns into a null result.
        try (InputStream in = context.getContentResolver().openInputStream(uris.get(0));
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            Timber.e(e);
            return null;
        }
    }

    public static boolean saveToTalmeniaDir(ResponseBody body, String fileName) {
        File directory = new File(talmeniaDir);
        // A null body, or a folder that is missing and cannot be made, ends early; an existing
        // file with the same name is overwritten.
        if (body == null || (!directory.exists() && !directory.mkdirs())) {
            return false;
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        // A null path gives false without touching the file system.
        return path != null && new File(path).delete();
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        // A recycled bitmap cannot be compressed, so it is rejected before the file is opened,
        // which leaves any existing file as it was.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored; the result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 only at the end of the stream, and only the bytes read on this pass are
        // written.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
