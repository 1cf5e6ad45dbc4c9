/*
 * Fetches background categories from the remote service and hands the flattened list of background
 * items to a list callback. The request is subscribed on the io scheduler and observed on the
 * Android main thread, so both callbacks run on the main thread. The visibility callback gets true
 * on subscribe and false in doFinally, so the spinner is cleared after success and after error. On
 * error the list callback receives an empty list, so the caller is still called.
 */
package com.velvoro.fix.backgroundremoval.loader;

import timber.log.Timber;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundItemModel;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.callback.ListCallback;

import java.util.ArrayList;

public class BackgroundLoader {
    public static void loadBackgrounds(ListCallback<BackgroundItemModel> f, BooleanCallback setVisible) {
        io.reactivex.disposables.Disposable d = ArtbotClient
                .getService()
                .fetchBackgroundCategories(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(c -> setVisible.accept(true))
                .doFinally(() -> setVisible.accept(false))
                .subscribe(model -> {
                    // The category map's values become the item list; its keys are dropped, and
                    // the order is the map's iteration order.
                    ArrayList<BackgroundItemModel> items = new ArrayList<>(model.getFilters().values());
                    Timber.d("getBackgrounds_ onSuccess %s", model.toString());
                    f.accept(items);
                }, throwable -> {
                    Timber.e("getBackgrounds_ onError %s", throwable.toString());
                    f.accept(new ArrayList<>());
                });
        Timber.d("disposable? %s", d);
    }
}
