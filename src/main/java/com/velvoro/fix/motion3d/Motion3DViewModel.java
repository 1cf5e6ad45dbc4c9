/*
 * Turns one bitmap into a 3D motion video with a single RxJava chain: the image is downscaled,
 * JPEG-encoded and uploaded, and the returned id is sent with the "3dmovie" filter to the
 * transform endpoint. The raw HTTP response lands in a LiveData that getVideo creates on its first
 * call only, so later calls with any bitmap return the same result without a new request. A
 * separate loading LiveData is set true on subscribe and false in the final step, which also
 * recycles the bitmap passed in. Callers must therefore hand over a bitmap they no longer need.
 */
package com.velvoro.fix.motion3d;

import timber.log.Timber;
import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.network.ArtbotClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

import java.io.ByteArrayOutputStream;

public class Motion3DViewModel extends ViewModel {

    /**
     * Written with postValue because the subscribe and finally hooks run upstream of observeOn,
     * off the main thread.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    /**
     * Null until getVideo runs; after that it holds the server response on success or null on
     * failure.
     */
    private MutableLiveData<Response<ResponseBody>> videoResult;

    private void processBitmap(Bitmap originalBitmap) {
        Observable<Bitmap> ibObs = Observable.just(originalBitmap);
        io.reactivex.observers.DisposableSingleObserver<Response<ResponseBody>> observer = new io.reactivex.observers.DisposableSingleObserver<Response<ResponseBody>>() {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                // Runs on the main thread because of observeOn, so setValue is allowed here.
                videoResult.setValue(response);
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e.getMessage());
                Timber.e(e, "Motion3DVideo_error:");
                // Null is the failure signal that Motion3DFragment.onVideoResponse checks for.
                videoResult.setValue(null);
            }
        };
        // Downscale and upload the image as JPEG, then request the 3D motion video for it
        ibObs.doOnSubscribe((disposable1) -> {
                    onProcessingStart(disposable1);
                })
                .doFinally(new Motion3DRecycleAction(this, originalBitmap))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map((bitmap) -> ImageUtils.downscale(originalBitmap, 1400))
                .map((bitmap) -> {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Encodes as JPEG at quality 70 into memory; the bytes are boxed to Byte[]
                    // here and unboxed again in the next step.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    byte[] byteArray = baos.toByteArray();
                    return org.apache.commons.lang3.ArrayUtils.toObject(byteArray);
                })
                .map((bytes) -> {
                    MediaType mediaType = MediaType.parse("image/jpg");
                    // The upload endpoint receives a multipart part named "file" with a fixed file
                    // name and the image/jpg media type.
                    return MultipartBody.Part.createFormData("file", "filename", okhttp3.RequestBody.create(org.apache.commons.lang3.ArrayUtils.toPrimitive(bytes), mediaType));
                })
                .flatMap((imageFile) -> ArtbotClient.getService().uploadImageRx(imageFile))
                .map((imageId) -> new ImageIdAndFilter(imageId.getId(), "3dmovie"))
                .flatMap((imageIdAndFilter) -> ArtbotClient.getService().transformRx(imageIdAndFilter))
                .observeOn(AndroidSchedulers.mainThread())
                .singleOrError().subscribe(observer);
        Timber.d("disposable? %s", (io.reactivex.disposables.Disposable) observer);
    }

    private void onProcessingStart(io.reactivex.disposables.Disposable disposable) throws Exception {
        isLoading.postValue(true);
    }

    /**
     * Reached only through recycleBitmap at the end of the chain; after this the bitmap must not
     * be drawn or read.
     */
    private void onProcessingDone(Bitmap bitmap) throws Exception {
        isLoading.postValue(false);
        bitmap.recycle();
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<Response<ResponseBody>> getVideo(Bitmap originalBitmap) {
        // Only the first call starts processing; because a ViewModel outlives configuration
        // changes, a recreated fragment re-observes the same result instead of uploading again.
        if (videoResult == null) {
            videoResult = new MutableLiveData<>();
            processBitmap(originalBitmap);
        }
        return videoResult;
    }

    /**
     * Bridges the checked-exception signature of onProcessingDone to Action.run; any throwable is
     * rethrown as-is, not wrapped.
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
        // The cast is erased at runtime, so checked exceptions pass through undeclared; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
