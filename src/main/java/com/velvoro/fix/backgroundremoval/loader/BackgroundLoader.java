package com.velvoro.fix.backgroundremoval.loader;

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
        e.b.u.b_2 d = ApiClient
                .getService()
                .getBackgrounds(ApiRequests.currentMinute())
                .t(e.b.a0.a.b())
                .o(e.b.t.b.a.a())
                .f(c -> setVisible.accept(true))
                .d(() -> setVisible.accept(false))
                .r(model -> {
                    // Item order follows the iteration order of the filters map's values.
                    ArrayList<BackgroundItemModel> items = new ArrayList<>(model.getFilters().values());
                    l.a.a.a("getBackgrounds_ onSuccess %s", model.toString());
                    f.accept(items);
                }, throwable -> {
                    l.a.a.b("getBackgrounds_ onError %s", throwable.toString());
                    f.accept(new ArrayList<>());
                });
        l.a.a.a("disposable? %s", d);
    }
}
