package com.velvoro.fix.collage.loader;

import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.network.ApiClient;
import com.velvoro.fix.network.ApiRequests;
import com.velvoro.fix.callback.ListCallback;

public class CollagePatternLoader {

    /**
     * Results reach patternCallback. The error lambda only logs, so nothing is passed to the
     * callback on that path.
     */
    public static void loadPatterns(ListCallback<PatternModel> patternCallback) {
        l.a.a.a("disposable? %s", ApiClient.getInstance().getPatterns(ApiRequests.currentMinute())
                .t(e.b.a0.a.b())
                .o(e.b.t.b.a.a())
                .f(patternModels -> {
                })
                .d(() -> {
                })
                .r(patternCallback::accept, error -> l.a.a.b("getPatterns_onError %s", error.toString())));
    }
}
