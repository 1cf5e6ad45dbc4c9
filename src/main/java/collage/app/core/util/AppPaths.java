package collage.app.core.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the collage screens keep their files.
 */
public final class AppPaths {
    /**
     * The folder the editor saves its photos in (ImageUtils.saveToFile), which the gallery lists.
     */
    public static final String imageFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + "Talmenia";
}
