/*
 * Extracts a bundled asset into the app cache directory once and returns that same file on later
 * calls, so code that needs a real file path can read the asset.
 */
package ru.selvitra.facedetection;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AssetCache {
    public static final AssetCache INSTANCE = new AssetCache();

    private AssetCache() {
    }

    // Copies the asset into the cache directory on first use and returns the cached file.
    public final File getCachedFile(Context context, String fileName) {
        try {
            File file = new File(context.getCacheDir(), fileName);
            File parentFile = file.getParentFile();
            // Creates any missing parent directories, so asset names with subfolders such as
            // models/x resolve to a writable path.
            if (parentFile == null || !parentFile.exists()) {
                File parentFile2 = file.getParentFile();
                if (parentFile2 != null) {
                    parentFile2.mkdirs();
                }
            }
            if (!file.exists()) {
                // Copying into a .tmp sibling and then renaming means a half-written copy never
                // exists under the final name; an interrupted copy is simply redone on the next
                // call.
                File tmp = new File(file.getPath() + ".tmp");
                try (InputStream it = context.getAssets().open(fileName);
                     FileOutputStream output = new FileOutputStream(tmp)) {
                    kotlin.io.ByteStreamsKt.copyTo(it, output, 8192);
                }
                if (!tmp.renameTo(file)) {
                    throw new IOException("Cannot rename " + tmp + " to " + file);
                }
            }
            return file;
        } catch (IOException e) {
            // Throwing the result tells the compiler the method ends here, while the original
            // IOException propagates unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
