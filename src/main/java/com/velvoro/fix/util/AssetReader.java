/*
 * Reads a whole asset file into a String, sizing the buffer from the stream's available() count
 * and decoding the bytes with the platform default charset.
 */
package com.velvoro.fix.util;

import timber.log.Timber;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;


public class AssetReader {

    public static String readAsset(Context context, String name) throws IOException {
        InputStream inputStream = context.getAssets().open(name);
        byte[] buffer = new byte[inputStream.available()];
        int read = inputStream.read(buffer);
        Timber.d("bytes %s", read);
        inputStream.close();
        return new String(buffer);
    }
}
