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

    /**
     * Fetches the LightFx models. The list goes to lightFxCallback, and a failure is shown as a
     * download error tagged "LightFx". progressCallback receives true when the request is
     * subscribed and false when it ends.
     */
    public static void loadLightFx(Context context,
                                   ListCallback<LightFxModel> lightFxCallback,
                                   BooleanCallback progressCallback) {
        io.reactivex.disposables.Disposable disposable = ArtbotClient.getService()
                .getLightFxModels(ArtbotRequests.currentMinute())
                .t(io.reactivex.schedulers.Schedulers.b())
                .o(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .f((disposable1) -> {
                    progressCallback.accept(true);
                })
                .d(() -> {
                    progressCallback.accept(false);
                })
                .r(lightFxCallback::accept, (err) -> {
                    DownloadErrorHandler.showDownloadError(context, err, "LightFx");
                });
        Timber.d("disposable? %s", disposable);
    }
}
