/*
 * Handles the server reply to the depth_map request. On success the body bytes are decoded into a
 * Bitmap and passed to the callback. On failure the message is logged and a ShowFailureToast is
 * posted to the main thread. Both paths end by dismissing the progress dialog.
 */
package com.velvoro.fix.depthmap;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velvoro.fix.gui.misc.ProgressDialogHelper;
import com.velvoro.fix.network.ArtbotRequests;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;

final class DepthMapResponseHandler implements ArtbotRequests.ResponseListener {
    DepthMapResponseHandler(DepthMapLoader.DepthMapCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        Timber.e(s);
        new Handler(Looper.getMainLooper()).post(new ShowFailureToast(context, s));
    }

    @Override
    public void onSuccess(ResponseBody response, Map<String, String> map) {
        try {
            // bytes() reads the whole response body into memory at once.
            byte[] imageBytes = response.bytes();
            // decodeByteArray returns null for bytes that are not an image, and that null is
            // passed to the callback as is.
            Bitmap depthMap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // A null callback only skips delivery; the dialog is still dismissed below.
            if (callback != null) {
                callback.onDepthMap(depthMap);
            }
        } catch (IOException e) {
            Timber.e(e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Reached after both a decoded reply and an IOException, so the dialog closes in either
        // case.
        new Handler(Looper.getMainLooper()).post(ProgressDialogHelper::dismissProgress);
    }

    final DepthMapLoader.DepthMapCallback callback;
    final Context context;
}
