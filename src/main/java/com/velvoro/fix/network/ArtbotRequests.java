/*
 * Sends image upload and filter transform calls to the artbot service asynchronously and reports
 * their outcomes through small listener interfaces. uploadImage JPEG-compresses a bitmap and hands
 * the server's ImageId to its listener. setFilter sends an image id with a filter name.
 * createResponseCallback turns each reply into onSuccess with the raw body and two headers, or
 * into onFailure with a message. A failed upload shows a toast and clears the source name held in
 * FaceState.
 */
package com.velvoro.fix.network;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ArtbotRequests {

    /**
     * Integer division drops the remainder, so 119999 ms gives 1 and 120000 ms gives 2.
     */
    public static long currentMinute() {
        return System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS;
    }

    public static retrofit2.Callback<ResponseBody> createResponseCallback(final ResponseListener listener, String actionTag) {
        return new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Timber.e(t, "getResponseCallback [%s] onFailure", actionTag);
                // Only transport failures pass a Throwable. A null listener means the outcome is
                // only logged.
                if (listener != null) listener.onFailure(t, t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                Timber.d("%s - response.isSuccessful() %s", actionTag, response.isSuccessful());
                // Only these two headers are forwarded, and a header missing from the reply is
                // stored as null.
                Map<String, String> relevantHeaders = new HashMap<>();
                relevantHeaders.put("image-id", response.headers().get("image-id"));
                relevantHeaders.put("content-type", response.headers().get("content-type"));
                Timber.d("relevantHeaders %s", relevantHeaders);

                if (response.isSuccessful()) {

                    ResponseBody body = response.body();

                    // A successful response without a body calls neither listener method.
                    if (body != null) {

                        MediaType contentType = body.contentType();

                        try {

                            // A JSON body carries an error message instead of image data
                            if (contentType != null && contentType.toString().startsWith("application/json")) {
                                // In OkHttp, string() reads and closes the body, so the JSON error
                                // text is consumed here.
                                if (listener != null) listener.onFailure(null, body.string());
                                return;
                            }

                        } catch (IOException e) {
                            Timber.e(e);
                            return;
                        }
                        // The body is handed over unread, so the listener is responsible for
                        // reading or closing it.
                        if (listener != null) listener.onSuccess(body, relevantHeaders);
                    }

                } else {

                    Timber.e("response is not successful %s", response.toString());
                    // For a 404 the requested URL is logged as well, and any error while fetching
                    // that URL is only logged.
                    if (response.code() == 404) {
                        try {
                            Timber.e("Page Not Found: %s", response.raw().request().url());
                        } catch (Exception e) {
                            Timber.e(e, "response.raw().request().url()");
                        }
                    }
                    // HTTP errors give a null Throwable and a message such as "response.code 500".
                    if (listener != null) listener.onFailure(null, "response.code " + response.code());
                }
            }
        };
    }

    /**
     * Returns at once, and the outcome arrives later on the listener through
     * createResponseCallback. On Android, Retrofit runs these callbacks on the main thread.
     */
    public static void setFilter(final String imageId, final String filter, final ResponseListener listener) {

        retrofit2.Call<ResponseBody> filterCall = ArtbotClient.getService().transformCall(new ImageIdAndFilter(imageId, filter));
        Timber.e("setFilter request %s", filterCall.request());
        filterCall.enqueue(createResponseCallback(listener, "Artbot setFilter"));

    }

    /**
     * onFailure receives a null Throwable for HTTP and JSON errors.
     */
    public interface ResponseListener {
        void onFailure(Throwable t, String errorMsg);
        void onSuccess(ResponseBody data, Map<String,String> headers);
    }

    public interface UploadListener {
        void onUploaded(ImageId imageId);
    }

    public static void uploadImage(final Context context, Bitmap bitmap, final UploadListener listener) {

        ArtbotService service = ArtbotClient.getService();
        byte[] compressed = new byte[0];
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap goes through ImageUtils.downscale with 1400 and is then JPEG-encoded at
            // quality 70.
            ImageUtils.downscale(bitmap, 1400).compress(Bitmap.CompressFormat.JPEG, 70, baos);
            compressed = baos.toByteArray();

        } catch (Exception e) {

            Timber.e(e);

        }

        // The image is sent as the multipart part "file" with a fixed file name.
        retrofit2.Call<ImageId> uploadCall = service.uploadImageCall(MultipartBody.Part.createFormData("file", "filename",
                RequestBody.create(compressed, MediaType.parse("image/jpg"))));

        Timber.e("uploadImage request %s", uploadCall.request());

        uploadCall.enqueue(new retrofit2.Callback<ImageId>() {
            @Override
            public void onResponse(retrofit2.Call<ImageId> call, retrofit2.Response<ImageId> response) {
                // Only a non-null ImageId on the success branch reaches the listener. Other
                // responses are handled like a failed upload.
                if (response.isSuccessful() && response.body() != null) {

                    Timber.e("imageId %s", response.body().getId());

                    if (listener != null) listener.onUploaded(response.body());

                } else {
                    Timber.e("uploadImage response is not successful %s", response.toString());

                    // Toasts here rely on the callback running on the main thread, as Retrofit
                    // does on Android.
                    Toast.makeText(context, "response.code " + response.code(), Toast.LENGTH_SHORT).show();

                    // The listener is not told about the failure, and only FaceState's source name
                    // is reset to an empty string.
                    FaceState.getInstance().setSourceName("");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ImageId> call, Throwable t) {
                Timber.e(t, "uploadImage onFailure");

                Toast.makeText(context, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                FaceState.getInstance().setSourceName("");
            }
        });
    }

}
