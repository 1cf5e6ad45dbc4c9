package com.velvoro.fix.collage.loader;

import timber.log.Timber;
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
        Timber.d("disposable? %s", ApiClient.getInstance().getPatterns(ApiRequests.currentMinute())
                .t(io.reactivex.schedulers.Schedulers.b())
                .o(io.reactivex.android.schedulers.AndroidSchedulers.a())
                .f(patternModels -> {
                })
                .d(() -> {
                })
                .r(patternCallback::accept, error -> Timber.e("getPatterns_onError %s", error.toString())));
    }
}
