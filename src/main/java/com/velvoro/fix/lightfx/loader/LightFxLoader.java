/*
 * Fetches the list of light effects from the Artbot service and hands it to the list callback on
 * the main thread. A second, boolean callback is told true when the request is subscribed and
 * false when it ends. Errors go to the shared download-error handler instead of the list callback.
 */
package com.velvoro.fix.lightfx.loader;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.features.lightfx.model.LightFxModel;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.network.DownloadErrorHandler;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.callback.ListCallback;

public class LightFxLoader {

    public static void loadLightFx(Context context,
                                   ListCallback<LightFxModel> lightFxCallback,
                                   BooleanCallback progressCallback) {
        // The returned Disposable is only logged; nothing here keeps it.
        io.reactivex.disposables.Disposable disposable = ArtbotClient.getService()
                .fetchLightEffects(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable1) -> {
                    progressCallback.accept(true);
                })
                .doFinally(() -> {
                    progressCallback.accept(false);
                })
                .subscribe(lightFxCallback::accept, (err) -> {
                    DownloadErrorHandler.showDownloadError(context, err, "LightFx");
                });
        Timber.d("disposable? %s", disposable);
    }
}
