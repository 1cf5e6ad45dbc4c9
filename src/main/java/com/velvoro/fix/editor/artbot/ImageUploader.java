/*
 * Uploads a bitmap to the Artbot service as a JPEG form part and hands the returned ImageId to a
 * callback on the main thread. On error it logs the failure, shows a no-internet toast when the
 * device is offline, and resets the FaceState source name to an empty string.
 */
package com.velvoro.fix.editor.artbot;

import timber.log.Timber;
import android.content.Context;
import android.graphics.Bitmap;

import com.velvoro.fix.FaceState;
import com.velvoro.fix.R;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.util.NetworkUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.ByteArrayOutputStream;

public class ImageUploader {
    public interface UploadCallback {
        void onUploaded(ImageId uploaded);
    }

    /**
     * callback may be null, in which case a successful upload is only logged.
     */
    public static void uploadImage(
            Context context,
            Bitmap image,
            UploadCallback callback) {
        // Starts empty so that, if downscaling or compression throws, the error is logged and the
        // request still goes out with a zero-length body.
        byte[] chunk = new byte[0];
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Bitmap scaled = ImageUtils.downscale(image, 1400);
            // The downscaled bitmap is encoded as JPEG at quality 70 into the in-memory buffer.
            scaled.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            chunk = bos.toByteArray();
        } catch (Exception e) {
            Timber.e(e);
        }
        // Sent as the multipart field "file" with a fixed file name and an image/jpg media type.
        MultipartBody.Part part = MultipartBody.Part.createFormData(
                "file",
                "filename",
                okhttp3.RequestBody.create(chunk, MediaType.parse("image/jpg")));

        Object disposable = ArtbotClient.getService()
                .uploadImageRx(part)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                        }
                )
                .doFinally(() -> {
                        }
                )
                .subscribe(
                        uploaded -> {
                            Timber.e("uploadImage_ onSuccess %s", uploaded.toString());
                            if (callback != null) {
                                callback.onUploaded(uploaded);
                            }
                        },
                        error -> {
                            Timber.e("getArtbotFiltersInGroups_ onError %s", error.toString());
                            // The toast is shown only when no network is available; other failures
                            // show nothing to the user here.
                            boolean networkState = NetworkUtils.isNetworkAvailable(context);
                            Timber.d("networkAvailable? %s", networkState);
                            if (!networkState) {
                                ToastMessages.showErrorToast(context.getString(R.string.no_internet_msg), context);
                            }
                            FaceState.getInstance().setSourceName("");
                        }
                );
        Timber.d("disposable? %s", disposable);
    }
}
