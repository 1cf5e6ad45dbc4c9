/*
 * Fetches collage patterns from the remote service on the IO scheduler and hands the list to the
 * callback on the main thread.
 */
package com.velvoro.fix.collage.loader;

import timber.log.Timber;
import com.velvoro.fix.features.collage.model.PatternModel;
import com.velvoro.fix.network.ArtbotClient;
import com.velvoro.fix.network.ArtbotRequests;
import com.velvoro.fix.callback.ListCallback;

public class CollagePatternLoader {

    public static void loadPatterns(ListCallback<PatternModel> patternCallback) {
        // The Disposable is only logged and never kept, so the request cannot be cancelled. On
        // error only a log line is written and the callback is not called.
        Timber.d("disposable? %s", ArtbotClient.getService().fetchCollagePatterns(ArtbotRequests.currentMinute())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(patternModels -> {
                })
                .doFinally(() -> {
                })
                .subscribe(patternCallback::accept, error -> Timber.e("getPatterns_onError %s", error.toString())));
    }
}
