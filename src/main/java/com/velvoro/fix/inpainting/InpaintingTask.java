/*
 * Runs the shared inpainting processor on an IO thread and passes the resulting bitmap to
 * onComplete on the main thread. Errors go to onError, and the given action runs after either
 * outcome.
 */
package com.velvoro.fix.inpainting;

import timber.log.Timber;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.velvoro.fix.gui.listener.BitmapCallback;
import com.velvoro.fix.gui.listener.ErrorCallback;
import com.velvoro.fix.inpainting.processing.InpaintingProcessor;


public class InpaintingTask {

    /**
     * One processor instance shared by every runInpainting call.
     */
    private static InpaintingProcessor inpainter;

    public static void runInpainting(@NonNull final Bitmap image, @NonNull final Bitmap mask,
                                     final BitmapCallback onComplete, final ErrorCallback onError,
                                     io.reactivex.functions.Action disposable) {
        Object d = io.reactivex.Single.fromCallable(() -> {
                    // Exceptions from process are logged and swallowed, so the callable returns
                    // null. In RxJava 2 a null from fromCallable is signalled as a
                    // NullPointerException, which reaches onError rather than onComplete.
                    try {
                        return inpainter.process(image, mask);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    Timber.d("inpainting_ready");
                    return null;
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(disposable)
                .subscribe(bitmap -> {
                    Timber.d("inpainting_ready");
                    onComplete.onBitmap(bitmap);
                }, onError::onError);

        Timber.d("disposable? %s", d);
    }
}
