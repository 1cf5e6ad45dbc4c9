package com.velvoro.fix.motion3d;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.network.ArtbotClient;

import e.b.o;
import e.b.t.b.a;

import g.a0;
import g.b0;
import g.h0;

import j.t;

import java.io.ByteArrayOutputStream;

/**
 * Holds the loading flag and the video result, so a recreated screen reuses the one request
 * instead of uploading the image again.
 */
public class Motion3DViewModel extends ViewModel {

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private MutableLiveData<t<h0>> videoResult;

    /**
     * Downscales the image to 1400, encodes it as JPEG at quality 70, and uploads it. It then
     * applies the "3dmovie" filter to the returned image id. The video response is posted to
     * videoResult, or null on failure.
     */
    private void processBitmap(Bitmap originalBitmap) {
        o<Bitmap> ibObs = o.m(originalBitmap);
        e.b.y.a<t<h0>> observer = new e.b.y.a<t<h0>>() {
            @Override
            public void onSuccess(t<h0> response) {
                videoResult.m(response);
            }

            @Override
            public void a(Throwable e) {
                l.a.a.a(e.getMessage());
                l.a.a.d(e, "Motion3DVideo_error:");
                // Null is the failure signal that observers check for.
                videoResult.m(null);
            }
        };
        // Downscale and upload the image as JPEG, then request the 3D motion video for it
        ibObs.f((disposable1) -> {
                    onProcessingStart(disposable1);
                })
                .d(new Motion3DRecycleAction(this, originalBitmap))
                .t(e.b.a0.a.a())
                .n((bitmap) -> ImageUtils.downscale(originalBitmap, 1400))
                .n((bitmap) -> {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] byteArray = baos.toByteArray();
                    return i.a.a.a.a.a(byteArray);
                })
                .n((bytes) -> {
                    a0 mediaType = a0.g("image/jpg");
                    return b0.c_2.b("file", "filename", g.f0.g(i.a.a.a.a.b(bytes), mediaType));
                })
                .j((imageFile) -> ArtbotClient.getService().uploadImage(imageFile))
                .n((imageId) -> new ImageIdAndFilter(imageId.getId(), "3dmovie"))
                .j((imageIdAndFilter) -> ArtbotClient.getService().applyFilter(imageIdAndFilter))
                .o(a.a())
                .u(observer);
        l.a.a.a("disposable? %s", (e.b.u.b_2) observer);
    }

    private void onProcessingStart(e.b.u.b_2 disposable) throws Exception {
        isLoading.k(true);
    }

    /**
     * Recycles the bitmap, so it must not be used after this.
     */
    private void onProcessingDone(Bitmap bitmap) throws Exception {
        isLoading.k(false);
        bitmap.recycle();
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<t<h0>> getVideo(Bitmap originalBitmap) {
        // Only the first call starts processing. Later calls get the same LiveData, and the bitmap
        // they pass is ignored.
        if (videoResult == null) {
            videoResult = new MutableLiveData<>();
            processBitmap(originalBitmap);
        }
        return videoResult;
    }

    /**
     * Lets onProcessingDone, which declares checked exceptions, run from an action that cannot
     * declare them.
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            onProcessingDone(bitmap);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
