package com.velvoro.fix.backgroundremoval.loader;

import timber.log.Timber;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundItemModel;
import com.velvoro.fix.network.ApiClient;
import com.velvoro.fix.network.ApiRequests;
import com.velvoro.fix.callback.BooleanCallback;
import com.velvoro.fix.callback.ListCallback;

import java.util.ArrayList;

public class BackgroundLoader {
    /**
     * Both outcomes call f: success with the backgrounds, failure with an empty list, so the menu
     * is always built.
     */
    public static void loadBackgrounds(ListCallback<BackgroundItemModel> f, BooleanCallback setVisible) {
        io.reactivex.disposables.Disposable d = ApiClient
                .getService()
                .getBackgrounds(ApiRequests.currentMinute())
                .t(io.reactivex.schedulers.Schedulers.b())
                .o(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .f(c -> setVisible.accept(true))
                .d(() -> setVisible.accept(false))
                .r(model -> {
                    // Item order follows the iteration order of the filters map's values.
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
