/*
 * Fetches a page of store packages over HTTP with one shared OkHttp client, and parses the JSON
 * into a StoreItemResponse through the shared Gson. The call blocks, so it belongs off the main
 * thread.
 */
package lib.core.api;

import dauroi.photoeditor.api.response.StoreItemResponse;
import lib.core.utils.JsonHelper;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * The store's catalogue, on the photo service (the "artbot.base.url" setting, as for the app's
 * other catalogues).
 */
public class StoreApi {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * One page of the packages of a type, from offset on; a keyword, when given, keeps those whose
     * title holds it.
     */
    public static StoreItemResponse fetchStoreItems(String keyword, String type, String language, int offset, int limit) throws IOException {
        // HttpUrl encodes each query value. Type, language, offset and limit are always added,
        // e.g. offset=20&limit=20 for the second page of twenty.
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("artbot.base.url", "https://filters.photo-service.example") + "/store/items").newBuilder()
                .addQueryParameter("type", type)
                .addQueryParameter("lang", language)
                .addQueryParameter("offset", String.valueOf(offset))
                .addQueryParameter("limit", String.valueOf(limit));
        if (keyword != null) {
            url.addQueryParameter("q", keyword);
        }
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            // A non-2xx answer becomes an IOException carrying the status code; the response
            // closes through the try either way.
            if (!response.isSuccessful()) {
                throw new IOException("store answered " + response.code());
            }
            return JsonHelper.getGson().fromJson(response.body().string(), StoreItemResponse.class);
        }
    }
}
