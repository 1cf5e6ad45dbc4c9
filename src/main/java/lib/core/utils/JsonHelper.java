/*
 * One Gson instance shared by all JSON parsing, such as store pages.
 */
package lib.core.utils;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
