/*
 * Fetches the hair-color LUT list from the remote service on an IO thread and delivers it on the
 * Android main thread. The request is keyed by the value from ArtbotRequests.currentMinute().
 * Progress is reported true on subscribe and false when the stream ends. On failure, onFail runs
 * and a download error is shown. On success, the first model whose name matches the default
 * selected LUT, ignoring case, is flagged as default before the whole list goes to onListReady.
 */
package com.velvoro.fix.haircolor;

import timber.log.Timber;
import android.content.Context;

import com.velvoro.fix.features.haircolor.model.LutColorModel;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.network.DownloadErrorHandler;
import com.velvoro.fix.callback.ActionCallback;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.callback.ListCallback;

import java.util.ArrayList;


public class HairColorLoader {

    public static void loadHairColors(final Context context,
                                      final ListCallback<LutColorModel> onListReady,
                                      final ActionCallback onFail,
                                      final BooleanCallback onProgress) {
        long query = ArtbotRequests.currentMinute();
        final Object disposable = ArtbotClient.getService()
                .fetchHairColorLuts(query)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(o -> onProgress.accept(true))
                .doOnError(e -> {
                    onFail.invoke();
                    onProgress.accept(false);
                })
                .doFinally(() -> onProgress.accept(false))
                .subscribe(lutsModel -> {
                            String selectedLut = lutsModel.getDefaultSelectedLut();

                            Timber.d("getDefaultSelectedLut? %s", selectedLut);

                            final ArrayList<LutColorModel> lutColorModels = lutsModel.getLutColorModels();

                            Timber.d("lutColorModels? %s", lutColorModels);

                            // Only the first case-insensitive name match is flagged. If nothing
                            // matches, or selectedLut is null (equalsIgnoreCase(null) is false),
                            // no model is flagged and the list is delivered as received.
                            lutColorModels
                                    .stream()
                                    .filter(m -> m.getName().equalsIgnoreCase(selectedLut))
                                    .findFirst()
                                    .ifPresent(m -> m.setSelectedAsDefault(true));

                            onListReady.accept(lutColorModels);
                        },
                        t -> {
                            DownloadErrorHandler.showDownloadError(context, t, "HairColor");
                            onFail.invoke();
                        });
        Timber.d("disposable? %s", disposable);
    }
}
