/*
 * Loads the native libraries at most once per process.
 */
package loader;

/**
 * Loads the JNI library of the tool, filter and eye-bag engines (and OpenCV, which it uses) once.
 */
public final class NativeLibraryLoader {
    private static boolean loaded;

    private NativeLibraryLoader() {
    }

    public static synchronized void load() {
        if (!loaded) {
            // OpenCV loads first so the engine library can link against it; synchronized keeps two
            // threads from loading twice.
            System.loadLibrary("opencv_java4");
            System.loadLibrary("talmenia_jni");
            loaded = true;
        }
    }
}
