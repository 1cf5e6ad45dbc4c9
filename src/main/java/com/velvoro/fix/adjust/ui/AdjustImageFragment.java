/*
 * Shows the photo being adjusted and renders each adjustment, keeping the untouched originalBitmap
 * and the last shown resultBitmap. applyTool switches the active adjustment. The three
 * color-matrix types get an AdjustFilter whose results come back through showFilteredBitmap. The
 * GPU types get a fresh progress subject that is piped through GPUImage into showResult and fed by
 * applyProgressValue. onViewCreated loads the bitmap and starts on BRIGHTNESS, so it must run
 * before anything that touches the bitmaps or the canvas.
 */
package com.velvoro.fix.adjust.ui;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvoro.fix.R;
import com.velvoro.fix.adjust.AdjustType;
import com.velvoro.fix.adjust.filter.AdjustFilter;
import com.velvoro.fix.artbot.history.ArtbotHistoryEntry;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class AdjustImageFragment extends BaseImageFragment {

    private TouchImageView canvasView;
    private TextView labelView;
    private PublishSubject<Float> progressSubject;

    private Bitmap originalBitmap;
    private Bitmap resultBitmap;

    /**
     * Non-null only while a color-matrix type is active; AdjustMenuFragment sends slider values to
     * it when it is set and to applyProgressValue otherwise.
     */
    private AdjustFilter currentFilter = null;

    /**
     * Builds one GPUImage for this subscription and renders each distinct value pushed into the
     * current progressSubject; errors go to onError, which subscribes again with the same type.
     */
    private void applyAdjustment(AdjustType type) {
        jp.co.cyberagent.android.gpuimage.GPUImage gpuImage = new jp.co.cyberagent.android.gpuimage.GPUImage(context);
        Timber.d("disposable %s", progressSubject
                .debounce(0, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .switchMapSingle(adjustableValue -> runGpuFilter(type, gpuImage, adjustableValue))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::showResult, throwable -> onError(type, throwable)));
    }

    /**
     * Returns null for types outside the four GPU types and for VIGNETTE at exactly 0, which
     * runGpuFilter treats as a request to show the original.
     */
    private GPUImageFilter createGpuFilter(AdjustType type, Float adjustableValue) {
        GPUImageFilter gpuImageFilter = null;
        switch (type) {
            case TEMPERATURE:
                gpuImageFilter = new GPUImageWhiteBalanceFilter(adjustableValue, 0f);
                break;
            case SHADOW:
                // SHADOW passes the value as the first argument and holds the second at 1;
                // HIGHLIGHTS below holds the first at 0 and passes the value second.
                gpuImageFilter = new GPUImageHighlightShadowFilter(adjustableValue, 1f);
                break;
            case HIGHLIGHTS:
                gpuImageFilter = new GPUImageHighlightShadowFilter(0f, adjustableValue);
                break;
            case VIGNETTE:
                PointF center = new PointF(0.5f, 0.5f);
                // negative values darken the edges, positive values lighten them
                float brightness = (1 - Math.signum(adjustableValue)) * 0.5f;
                if (adjustableValue != 0) {
                    // Value 30 gives signum 1 and an edge color of 0 on all three channels, while
                    // -30 gives 1. The end distance shrinks as the magnitude grows: ±1 gives about
                    // 0.9998, ±30 gives 1 - (1.4914 - 0.2989) × 0.1 ≈ 0.881, and ±100 gives about
                    // 0.83.
                    float vignetteEnd = 1f - ((float) Math.log10(Math.abs(adjustableValue) + 1f) - (float) Math.log10(1.99)) * 0.1f;
                    Timber.e("vignetteEnd_ %s", vignetteEnd);
                    gpuImageFilter = new GPUImageVignetteFilter(center, new float[]{brightness, brightness, brightness}, 0f, vignetteEnd);
                }
                break;
        }
        return gpuImageFilter;
    }

    /**
     * Renders from originalBitmap on every call, not from resultBitmap, so a GPU adjustment never
     * builds on an earlier one. A null filter yields originalBitmap itself.
     */
    private SingleSource<Bitmap> runGpuFilter(AdjustType type, jp.co.cyberagent.android.gpuimage.GPUImage gpuImage, Float adjustableValue) throws Exception {
        Timber.d("adjustGPUImageFilter value %s", adjustableValue);
        GPUImageFilter gpuImageFilter = createGpuFilter(type, adjustableValue);
        Timber.d("gpuImageFilter__ %s", gpuImageFilter);
        gpuImage.setImage(originalBitmap);

        if (!originalBitmap.isRecycled() && gpuImageFilter != null) {
            gpuImage.setFilter(gpuImageFilter);
        }

        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();

        return Single.just(gpuImageFilter == null ? originalBitmap : bitmap);
    }

    private void showResult(Bitmap bitmap) throws Exception {
        // The stored bitmap is what getSourceBitmap and showResultBitmap later return.
        resultBitmap = bitmap;
        canvasView.setImageBitmap(bitmap);
    }

    /**
     * Logs and records the failure, then subscribes again. The downstream error only disposed the
     * old subscription and did not terminate the subject, so later slider values still reach the
     * new one.
     */
    private void onError(AdjustType adjustType, Throwable throwable) throws Exception {
        String filterName = adjustType.name().toLowerCase();
        Timber.e(throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
        // the failed stream is finished, so subscribe again to keep handling progress values
        applyAdjustment(adjustType);
    }

    private void showFilteredBitmap(Bitmap bitmap) {
        resultBitmap = bitmap;
        canvasView.setImageBitmap(bitmap);
    }

    /**
     * The bitmap travels in the arguments under "originalImage", which onViewCreated reads back.
     */
    public static AdjustImageFragment newInstance(int taskId, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("originalImage", bitmap);
        bundle.putBoolean("TRANSPARENT_BACKGROUND", true);
        return (AdjustImageFragment) create(AdjustImageFragment::new, taskId, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelView = view.findViewById(R.id.canvas_label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
        labelView.setVisibility(View.INVISIBLE);

        canvasView = view.findViewById(R.id.user_photo_canvas_hair_color);
        canvasView.setupCanvas();
        canvasView.resetImage();

        if (getArguments() != null) {
            Bitmap argBitmap = getArguments().getParcelable("originalImage");
            if (argBitmap != null) originalBitmap = argBitmap;

            if (originalBitmap != null) {
                // resultBitmap starts as a mutable copy, so the first color-matrix filter works on
                // a bitmap separate from originalBitmap.
                resultBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            }

            canvasView.setImageBitmap(originalBitmap);
            canvasView.setVisibility(View.VISIBLE);
            fadeInBackground(canvasView, canvasView.getParent());
            // After clearing, the arguments no longer hold the image, so a recreated view keeps
            // the one in originalBitmap.
            getArguments().clear();
        }

        applyTool(new ArtbotHistoryEntry(AdjustType.BRIGHTNESS));
    }


    @Override
    public Bitmap getSourceBitmap() {
        return resultBitmap;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_work_area_hair_color;
    }

    public AdjustFilter getCurrentFilter() {
        return currentFilter;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public void showOriginal() {
        canvasView.setImageBitmap(originalBitmap);
    }

    public void showResultBitmap() {
        canvasView.setImageBitmap(resultBitmap);
    }

    public void applyTool(ArtbotHistoryEntry entry) {
        AdjustType type = entry.getFilter();
        switch (type) {
            case BRIGHTNESS:
            case CONTRAST:
            case SATURATION:
                // The filter starts from resultBitmap as it is at this moment, so earlier
                // adjustments carry into it.
                AdjustFilter adjustFilter = AdjustFilter.create(type, resultBitmap);
                currentFilter = adjustFilter;
                if (adjustFilter != null) {
                    adjustFilter.setResultListener(this::showFilteredBitmap);
                }
                break;
            case TEMPERATURE:
            case SHADOW:
            case HIGHLIGHTS:
            case VIGNETTE:
                currentFilter = null;
                // A new subject is created for each selection, so applyAdjustment's pipeline sees
                // only values sent after this type was picked.
                progressSubject = PublishSubject.create();
                applyAdjustment(type);
                break;
        }
    }

    public void applyProgressValue(int value, ArtbotHistoryEntry entry) {
        AdjustType type = entry.getFilter();
        Function<Integer, Float> function = type.getFunction();
        if (function != null) {
            // Only GPU types have a function, so color-matrix types push nothing here; TEMPERATURE
            // at 20 sends 7600.
            progressSubject.onNext(function.apply(value));
        }
    }
}
