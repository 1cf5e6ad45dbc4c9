/*
 * Runs a server-side artistic transform of the edited image. getImageId uploads a copy of the
 * source bitmap once, and the returned id lands in the imageId LiveData. setItem publishes the
 * chosen item and then does one of three things: it shows a supplied bitmap, clears the result, or
 * requests the transform with that id. If the id has not arrived yet, a TransformSaver is parked
 * and the upload's success handler runs it. setItem and the result handlers write to item and
 * bitmap, which exist only after getItemLiveData and getBitmapLiveData have been called.
 */
package com.velvoro.fix.artbot.cache;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvoro.fix.editor.callbacks.PathCallback;
import com.velvoro.fix.features.artbot.model.ArtbotItem;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.brush.ImageUtils;
import com.velvoro.fix.network.ArtbotClient;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.ByteArrayOutputStream;


public class ArtbotViewModel extends ViewModel {

    private MutableLiveData<ImageId> imageId;
    private MutableLiveData<Bitmap> bitmap;
    private MutableLiveData<Pair<ArtbotItem, Bitmap>> item;
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Holds at most one deferred transform; a second setItem before the upload finishes replaces
     * the first, so only the latest choice is requested.
     */
    private PathCallback pendingCallback;

    /**
     * Publishes the item with the given bitmap first, then picks a case: a supplied bitmap is
     * shown as is, a null item clears the result, and otherwise the item's transform is requested.
     */
    public void setItem(ArtbotItem item, Bitmap filteredBitmap) {
        this.item.setValue(new Pair<>(item, filteredBitmap));

        if (filteredBitmap != null) {
            this.bitmap.setValue(filteredBitmap);
        } else if (item == null) {
            this.bitmap.setValue(null);
        } else {
            String transform = item.getTransform();
            ImageId id = this.imageId.getValue();
            if (id != null) {
                requestArtbot(id.getId(), transform);
            } else {
                Timber.d("imageId__ null");
                loading.setValue(true);
                // the image is still uploading; the request runs once its id arrives
                this.pendingCallback = new TransformSaver(this, transform);
            }
        }
    }

    public MutableLiveData<Pair<ArtbotItem, Bitmap>> getItemLiveData() {
        if (item == null) {
            item = new MutableLiveData<>();
        }
        return item;
    }

    /**
     * Copies the bitmap as mutable so the upload can recycle its own copy; only the first call
     * creates the LiveData and starts the upload, and later calls return the same LiveData.
     */
    public LiveData<ImageId> getImageId(Bitmap bitmap) {
        Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);

        if (imageId == null) {
            imageId = new MutableLiveData<>();
            uploadBitmap(bitmap1);
        }

        return imageId;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<Bitmap> getBitmapLiveData() {
        if (bitmap == null) {
            bitmap = new MutableLiveData<>();
        }
        return bitmap;
    }

    /**
     * Logs the failure and publishes a null result bitmap.
     */
    private void handleError(Throwable err) throws Exception {
        Timber.d(err.getMessage());
        Timber.e(err, "Artbot_error:");
        bitmap.setValue(null);
    }

    /**
     * Called by TransformSaver once the upload yields an id; the argument order is transform, then
     * id.
     */
    public void saveTransform(String transform, String id) {
        forwardTransform(transform, id);
    }

    private void forwardTransform(String transform, String id) {
        requestArtbot(id, transform);
    }

    /**
     * Work runs on the computation scheduler: the copy is scaled down with a limit of 1400,
     * JPEG-encoded at quality 70, wrapped as the multipart part "file" and sent by uploadImageRx;
     * delivery returns to the main thread, and doFinally recycles the copy once the stream ends or
     * is disposed.
     */
    private void uploadBitmap(Bitmap bitmap) {
        Observable<ImageId> disposable = Observable.just(bitmap)
                .doFinally(bitmap::recycle)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .map(source -> ImageUtils.downscale(bitmap, 1400))
                .map(bitmap1 -> {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap1.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                    return org.apache.commons.lang3.ArrayUtils.toObject(stream.toByteArray());
                })
                .map(bytes -> {
                    MediaType mediaType = MediaType.parse("image/jpg");
                    return MultipartBody.Part.createFormData("file", "filename", okhttp3.RequestBody.create(org.apache.commons.lang3.ArrayUtils.toPrimitive(bytes), mediaType));
                })
                .flatMap(fp -> ArtbotClient.getService().uploadImageRx(fp))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        io.reactivex.observers.DisposableSingleObserver<ImageId> observer = new io.reactivex.observers.DisposableSingleObserver<ImageId>() {
            @Override
            public void onSuccess(ImageId imageId) {
                // The id is published before the parked transform runs, and the callback is
                // cleared so it fires only once.
                ArtbotViewModel.this.imageId.setValue(imageId);
                if (pendingCallback != null) {
                    pendingCallback.onPathReady(imageId.getId());
                    pendingCallback = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e.getMessage());
                Timber.e(e, "ImageId_error:");
                // This imageId is the field, so a failed upload leaves a null id and clears the
                // loading flag that setItem set while waiting.
                imageId.setValue(null);
                loading.postValue(false);
            }
        };
        // singleOrError fails the subscription if the upload emits no item or more than one.
        disposable.singleOrError().subscribe(observer);
        Timber.d("disposable? %s", observer);
    }

    private void requestArtbot(final String id, String transform) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(transform)) {
            bitmap.setValue(null);
        }

        ImageIdAndFilter obj = new ImageIdAndFilter(id, transform);
        // loading is posted true on subscribe and false when the request ends by success, error or
        // disposal; the network call runs off the main thread and the result is handled on it.
        io.reactivex.disposables.Disposable artbotD = Observable.just(obj)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .flatMap(imageIdAndFilter ->
                        ArtbotClient.getService().transformBitmap(imageIdAndFilter))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(bitmap1 -> {
                    handleResult(bitmap1);
                }, this::handleError);

        Timber.d("disposable? %s", artbotD);
    }

    private void showLoading(io.reactivex.disposables.Disposable disposable) throws Exception {
        loading.postValue(true);
    }

    private void hideLoading() throws Exception {
        loading.postValue(false);
    }

    /**
     * Pairs the previously published item with the new bitmap so item observers also see the
     * result; if no item was published, only the bitmap changes.
     */
    private void handleResult(Bitmap bitmap) throws Exception {
        this.bitmap.setValue(bitmap);

        Pair<ArtbotItem, Bitmap> prev = item.getValue();
        if (prev != null) {
            ArtbotItem item2 = prev.first;
            item.setValue(new Pair<>(item2, bitmap));
        }
    }
}
