// Stand-in for the Matisse gallery picker fork's file helper (not served): small text files kept
// in the app's files directory.
package com.zhihu.matisse.internal.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TextFiles {
    public static void write(Context context, String data, String name) {
        try {
            Files.write(new File(context.getFilesDir(), name).toPath(), data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            android.util.Log.e("TextFiles", "write " + name, e);
        }
    }

    public static boolean exists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    public static String read(Context context, String name) {
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean delete(Context context, String name) {
        return new File(context.getFilesDir(), name).delete();
    }
}
