/*
 * Base for color-matrix adjustments that run each slider value through an Rx pipeline and hand the
 * filtered bitmap to a listener. Construction stores the source bitmap and subscribes at once.
 * setProgress lets the subclass scale the raw value into progress and then pushes that field into
 * the subject. Repeated values are dropped, the debounce moves the work onto the computation
 * scheduler, and results arrive on the main thread at resultListener, so setResultListener should
 * be called before the first setProgress.
 */
package com.velvoro.fix.adjust.filter;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;

import com.velvoro.fix.adjust.AdjustType;
import com.velvoro.fix.artbot.callback.BitmapCallback;
import com.velvoro.fix.brush.ImageUtils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;

import java.util.concurrent.TimeUnit;

public abstract class AdjustFilter {

    /**
     * Holds the scaled value written by applyProgress in the subclass; setProgress pushes this
     * field, not its raw argument.
     */
    protected float progress;
    private PublishSubject<Float> progressSubject;
    private Bitmap originalBitmap;
    private BitmapCallback resultListener;

    AdjustFilter(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
        Timber.e("getBitmap_2 originalBitmap.isRecycled? %s", originalBitmap != null && originalBitmap.isRecycled());
        subscribe();
    }

    /**
     * Returns null for every type except BRIGHTNESS, CONTRAST and SATURATION.
     */
    public static AdjustFilter create(AdjustType adjustType, Bitmap originalBitmap) {
        AdjustFilter tool = null;
        switch (adjustType) {
            case BRIGHTNESS:
                tool = new BrightnessFilter(originalBitmap);
                break;
            case CONTRAST:
                tool = new ContrastFilter(originalBitmap);
                break;
            case SATURATION:
                tool = new SaturationFilter(originalBitmap);
                break;
        }
        return tool;
    }


    /**
     * Must store its scaled result in progress, because setProgress reads that field right after
     * this call.
     */
    abstract void applyProgress(float progress);

    abstract ColorMatrixColorFilter createColorFilter(float progress);

    private Bitmap filterBitmap(float progress) {
        ColorMatrixColorFilter colorMatrixColorFilter = createColorFilter(progress);
        return ImageUtils.applyColorFilter(originalBitmap, colorMatrixColorFilter);
    }

    private void subscribe() {
        progressSubject = PublishSubject.create();
        Timber.d("disposable: %s", progressSubject
                .debounce(0, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(this::createResult)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onBitmapReady, t -> {
                }));
    }

    private void onBitmapReady(Bitmap bitmap) throws Exception {
        resultListener.accept(bitmap);
    }

    private Single<Bitmap> createResult(float progress) {
        Timber.d("postToolNew_value: %s", progress);
        // Progress 0 skips the color matrix and returns originalBitmap itself rather than a
        // filtered bitmap.
        Bitmap bitmap = progress == 0 ? originalBitmap : filterBitmap(progress);
        return Single.just(bitmap);
    }

    public void setProgress(float progress) {
        applyProgress(progress);
        progressSubject.onNext(this.progress);
    }

    public void setResultListener(BitmapCallback resultListener) {
        this.resultListener = resultListener;
    }
}
