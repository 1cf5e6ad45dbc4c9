/*
 * Reads a whole asset file as UTF-8 text and parses it as a JSON array.
 */
package com.velvoro.fix.preset;

import timber.log.Timber;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class AssetJsonLoader {
    /**
     * Any read or parse error is logged and an empty JSONArray is returned, so a missing file
     * looks the same to callers as an empty array.
     */
    public static JSONArray readJsonAsset(Context context, String fileName) {
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = context.getAssets().open(fileName);


            BufferedReader in = new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
            String str;

            // readLine strips line endings, so each line is joined back with a newline; the text
            // then matches the file apart from its line-ending style.
            while ((str = in.readLine()) != null) {
                buf.append(str).append("\n");
            }

            in.close();
            return new JSONArray(buf.toString());
        } catch (IOException | JSONException e) {
            Timber.e(e);
        }
        return new JSONArray();
    }
}
