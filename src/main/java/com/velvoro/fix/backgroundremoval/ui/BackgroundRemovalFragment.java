/*
 * Shows an image with its segmented foreground laid over a background the user can replace. The
 * original bitmap comes in through the arguments, and onViewCreated puts it in both image views
 * and starts the segmentation analyzer. The analyzer's success callback puts the foreground in
 * foregroundView, switches backgroundView to a bundled default background and may start a timed
 * pinch-to-zoom hint. Backgrounds picked later go from loadBackgroundUrl or loadBackgroundItem
 * through Glide into setBackgroundResult, and getSourceBitmap flattens the captured background and
 * the foreground into one bitmap. The host activity must implement ToolHolder, and onDestroyView
 * ends the zoom timer and stops the analyzer.
 */
package com.velvoro.fix.backgroundremoval.ui;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.velvoro.fix.R;
import com.velvoro.fix.features.backgroundremoval.model.BackgroundItemModel;
import com.velvoro.fix.gui.element.b1.ToastMessages;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.velvoro.fix.gui.tip.ToolTipHelper;
import com.velvoro.fix.picker.MatisseLauncher;
import com.velvoro.fix.tools.ToolHolder;
import com.velvoro.fix.tools.ToolObject;
import com.velvoro.fix.backgroundremoval.mode.ImageFitMode;
import com.velvoro.fix.backgroundremoval.mode.RemovalMode;
import com.velvoro.fix.screenshot.ScreenshotBlocker;
import com.velvoro.fix.util.IllegalFragmentException;
import com.velvoro.fix.util.LottieAnimUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;


public class BackgroundRemovalFragment extends BaseImageFragment {

    /**
     * originalBitmap is the input image, drawnBitmap is the last background set (bundled or
     * loaded), and previewBitmap is the foreground after ScreenshotBlocker, which is shown only in
     * some cases.
     */
    private Bitmap originalBitmap, previewBitmap, drawnBitmap;
    /**
     * Bitmap that showResult puts back into backgroundView; it is set from the default background
     * or from a snapshot taken after a background loads.
     */
    private Bitmap currentBitmap;
    /**
     * Segmentation result; while it is null, getSourceBitmap returns only the captured background
     * and setBackgroundResult refuses a new background.
     */
    private Bitmap foregroundBitmap;
    private ImageView foregroundView;
    private ToolHolder host;
    private MLImageSegmentationAnalyzer segmenter;
    /**
     * Parent view sizes, read on first use and then kept for the life of this instance, even if
     * the layout later changes.
     */
    private Integer cachedShortSide, cachedLongSide;
    private PhotoView backgroundView;
    /**
     * Set from the configuration in onViewCreated; it decides which parent dimension counts as the
     * long side.
     */
    private boolean isLandscape;

    public BackgroundRemovalFragment() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_background_removal_image;
    }

    /**
     * Does nothing without a context; otherwise the bundled drawable becomes the displayed
     * background and both drawnBitmap and currentBitmap, replacing whatever currentBitmap held
     * before.
     */
    private void loadDefaultBackground() {
        if (context != null) {
            int resourceId = R.drawable.bg_purchase_screen_new_7;
            drawnBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            backgroundView.setImageBitmap(drawnBitmap);
            currentBitmap = drawnBitmap;
        }
    }

    /**
     * Builds a new analyzer on every call and keeps it in segmenter so onDestroyView can stop it. A
     * null bitmap only shows a toast, and no analysis runs.
     */
    private void startSegmentation(Bitmap bmp) {
        // Create a segmentation analyzer.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .setExact(true)
                .create();
        segmenter = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        if (hasBitmap(bmp)) {
            // Create an MLFrame object using the bitmap, which is the image data in bitmap format.
            MLFrame frame = new MLFrame.Creator().setBitmap(bmp).create();
            Task<MLImageSegmentation> task = segmenter.asyncAnalyseFrame(frame);
            // Set the listener to process the task result.
            task.addOnSuccessListener(segmentation -> onSegmentationSuccess(segmentation));
            task.addOnFailureListener(exception -> onSegmentationFailure(exception));
        } else {
            Toast.makeText(context, R.string.please_select_picture,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when every pixel matches a freshly created bitmap of the same size and config, whose
     * pixels all start at zero (fully transparent); a foreground where nothing was cut out
     * compares equal.
     */
    private static boolean isBlank(Bitmap bitmap) {
        return bitmap.sameAs(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()));
    }

    /**
     * Draws bitmap2 stretched onto bitmap1 so both fill the same area, and the result takes
     * bitmap1's size and config. Each axis scales on its own, so the aspect ratio can change:
     * bitmap1 1080x1920 over bitmap2 540x960 gives scale 2 and 2, but 1000x1000 over 500x250 gives
     * 2 and 4.
     */
    private Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap combineBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(combineBitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        float scaleX, scaleY;
        scaleX = (float) bitmap1.getWidth() / bitmap2.getWidth();
        scaleY = (float) bitmap1.getHeight() / bitmap2.getHeight();
        Matrix mat = new Matrix();
        mat.postScale(scaleX, scaleY);
        canvas.drawBitmap(bitmap2, mat, null);
        Timber.d("mergeBitmaps_ scaleX %s, scaleY %s", scaleX, scaleY);
        Timber.d("mergeBitmaps_ background firstImage.getWidth() %s, firstImage.getHeight() %s", bitmap1.getWidth(), bitmap1.getHeight());
        Timber.d("mergeBitmaps_ foreground secondImage.getWidth() %s, secondImage.getHeight() %s", bitmap2.getWidth(), bitmap2.getHeight());
        return combineBitmap;
    }

    private void showSegmentationError() {
        Toast.makeText(context,
                "Background removal failed :-(", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Reads the parent's width in landscape or its height in portrait, only on the first call; a
     * portrait parent of 1080x1920 gives 1920.
     */
    private Integer getLongSide() {
        if (cachedLongSide == null) {
            if (isLandscape)
                cachedLongSide = ((View) backgroundView.getParent()).getWidth();
            else
                cachedLongSide = ((View) backgroundView.getParent()).getHeight();
        }
        return cachedLongSide;
    }

    /**
     * Mirror of getLongSide: the parent's height in landscape and its width in portrait, cached
     * after the first call.
     */
    private Integer getShortSide() {
        if (cachedShortSide == null) {
            if (isLandscape)
                cachedShortSide = ((View) backgroundView.getParent()).getHeight();
            else
                cachedShortSide = ((View) backgroundView.getParent()).getWidth();
        }
        return cachedShortSide;
    }

    /**
     * Maps the cached sides back to width and height for the current orientation. A portrait
     * parent of 1080x1920 gives short 1080 and long 1920, so the pair is (1080, 1920); a landscape
     * parent of 1920x1080 gives (1920, 1080).
     */
    private Pair<Integer, Integer> getTargetSize() {
        Integer shortSide = getShortSide();
        Integer longSide = getLongSide();
        int width, height;
        if (isLandscape) {
            width = longSide;
            height = shortSide;
        } else {
            width = shortSide;
            height = longSide;
        }
        Timber.i("height:" + height + ",width:" + width);
        return new Pair<>(width, height);
    }

    private void onSegmentationSuccess(MLImageSegmentation segmentation) {
        // A null result gets the same toast as a failed task.
        if (segmentation != null) {
            foregroundBitmap = segmentation.getForeground();

            // previewBitmap is the foreground passed through ScreenshotBlocker; without a context,
            // the raw foreground is used instead.
            if (context != null) {
                previewBitmap = ScreenshotBlocker.applyBlocker(context, foregroundBitmap);
            } else {
                previewBitmap = foregroundBitmap;
            }
            ToolObject toolObject = host.getToolObject();
            boolean highlighted = toolObject != null && toolObject.isHighlighted();
            // The raw foreground is shown on large screens, for the demo picture, or when the
            // host's tool object is missing or not highlighted; only the remaining case shows
            // previewBitmap.
            if (isLargeScreen() || demoPicture || !highlighted) {
                foregroundView.setImageBitmap(foregroundBitmap);
            } else {
                foregroundView.setImageBitmap(previewBitmap);
            }

            // The cast needs backgroundView to still hold a BitmapDrawable, which onViewCreated
            // set from originalBitmap; loadDefaultBackground then replaces this value whenever
            // context is not null.
            currentBitmap = ((BitmapDrawable) backgroundView.getDrawable()).getBitmap();

            loadDefaultBackground();
            // Runs after the default background is in place, so the hint zooms the new background.
            scheduleZoomAnimation();
            // A foreground identical to an empty bitmap means nothing was segmented; the views
            // stay as they are and only a long toast reports it.
            boolean empty_image = isBlank(foregroundBitmap);
            Timber.d("empty_image? %s", empty_image);
            if (empty_image && context != null) {
                Toast.makeText(context, "Sorry, no body was found in this image.", Toast.LENGTH_LONG).show();
            }
        } else {
            showSegmentationError();
        }
    }

    private void onSegmentationFailure(Exception e) {
        // Operation exception.
        Timber.e(e);
        showSegmentationError();
    }

    private void onBackgroundClick(View v) {
        cancelZoomAnimation();
    }

    private void startZoomAnimation() {
        startZoomAnimationFor(1000);
    }

    /**
     * Runs on the main thread for each tick: even ticks zoom to 1.25 and odd ticks go back to 1
     * about the pivot in view pixels, and ticks 0, 4, 8 and so on restart the Lottie hint. With
     * width 1000 and height 2000 the pivot is (950, 100), near the top-right corner.
     */
    private void animateZoomStep(float xPivot, int width, float yPivot, int height, int zoomEveryNTicks, LottieAnimationView anim, Long _tick) throws Exception {
        Timber.d("_tick_ %s", _tick);
        float scaleFactor = _tick % 2 == 0 ? 1.25f : 1f;
        backgroundView.setScale(scaleFactor, xPivot * width, yPivot * height, true);
        if (_tick % zoomEveryNTicks == 0) {
            if (anim.isAnimating()) anim.cancelAnimation();
            anim.playAnimation();
        }
    }

    /**
     * Puts originalBitmap back into backgroundView at its own size; the getTargetSize call also
     * fills the cached side lengths.
     */
    private void showOriginalResized() {
        Pair<Integer, Integer> newSize = getTargetSize();
        int width = newSize.first;
        int height = newSize.second;
        Timber.i("resized image size width:" + originalBitmap.getWidth() + ", height: " + originalBitmap.getHeight());

        backgroundView.setImageBitmap(originalBitmap);
    }

    /**
     * The dominantDimension key is read in onCreateView to pick the layout, and originalImage is
     * read in onViewCreated to start segmentation; the container and the demo flag go to
     * createWithDemo.
     */
    public static BackgroundRemovalFragment newInstance(int container,
                                                        Bitmap origin, boolean demoPicture, ImageFitMode dominantDimension) {
        Bundle args = new Bundle();
        args.putParcelable("originalImage", origin);
        args.putSerializable("dominantDimension", dominantDimension);
        return (BackgroundRemovalFragment) createWithDemo(BackgroundRemovalFragment::new, container, demoPicture, args);
    }

    /**
     * Hands startZoomAnimation to ToolTipHelper with the host's tool type; that helper decides
     * whether and when it runs.
     */
    private void scheduleZoomAnimation() {
        ToolTipHelper.showToolIllustrationOnce(this::startZoomAnimation, host.getToolType(), context);
    }

    /**
     * Subscription of the running zoom hint; it stays null until the first hint starts.
     */
    private Disposable zoomDisposable;
    /**
     * Parent that the Lottie hint view is added to.
     */
    private ConstraintLayout rootLayout;

    /**
     * initialDelayMs serves as the first delay, the interval period and the zoom transition
     * length, so each scale change animates over one full tick. With 1000 ms, ticks arrive about
     * every second from 1 s on, until the 8 s timer completes the stream. Width and height are
     * read once here, so the pivot does not follow later size changes.
     */
    private void startZoomAnimationFor(int initialDelayMs) {
        backgroundView.setZoomTransitionDuration(initialDelayMs);
        final int width = backgroundView.getWidth();
        final int height = backgroundView.getHeight();
        Timber.d("background_image_view width %s", width);
        Timber.d("background_image_view height %s", height);

        float xPivot = 0.95f, yPivot = 0.05f;

        LottieAnimationView animationView = LottieAnimUtils.addPinchToZoomAnimation(context, rootLayout, backgroundView, xPivot, yPivot);

        int zoomEveryNTicks = 4;
        // The subscription is kept so a background tap or onDestroyView can stop it through
        // cancelZoomAnimation.
        zoomDisposable = io.reactivex.Observable.interval(initialDelayMs, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> animationView.setVisibility(View.GONE))
                .takeUntil(io.reactivex.Observable.timer(8, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .subscribe(_tick -> animateZoomStep(xPivot, width, yPivot, height, zoomEveryNTicks, animationView, _tick), _error -> Timber.e(_error, "zoom_in_zoom_out_error"));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        rootLayout = v.findViewById(R.id.background_removal_root);

        // Orientation is read on each view creation, but the cached side lengths are never reset,
        // so they keep the values read the first time.
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        backgroundView = v.findViewById(R.id.background_image_view);
        backgroundView.setMaximumScale(7.0f);
        foregroundView = v.findViewById(R.id.foreground_image_view);

        // Both views show the original until segmentation replaces the foreground. The image is
        // removed from the bundle once read and kept in originalBitmap for a recreated view.
        if (getArguments() != null) {
            Bitmap argBitmap = getArguments().getParcelable("originalImage");
            if (argBitmap != null) originalBitmap = argBitmap;
            backgroundView.setImageBitmap(originalBitmap);
            foregroundView.setImageBitmap(originalBitmap);
            startSegmentation(originalBitmap);
            getArguments().remove("originalImage");
        }

        // Tapping the background stops the zoom hint.
        backgroundView.setOnClickListener(this::onBackgroundClick);
    }

    @Override
    public Bitmap getSourceBitmap() {
        // Without a foreground, the captured background alone is returned; otherwise the
        // foreground is stretched over the capture through mergeBitmaps, so the result has the
        // background view's size.
        if (!hasBitmap(foregroundBitmap)) return captureView();
        return mergeBitmaps(captureView(), foregroundBitmap);
    }

    /**
     * Restores the original first, so if either bitmap is missing the user sees the original and a
     * toast rather than the previous background. With both present, the new background is shown
     * and currentBitmap takes a bitmap made from the view's drawing cache, read before caching is
     * turned off again.
     */
    public void setBackgroundResult(Bitmap path) {

        showOriginalResized();

        drawnBitmap = path;

        if (hasBitmap(foregroundBitmap) && hasBitmap(drawnBitmap)) {
            backgroundView.setDrawingCacheEnabled(true);
            backgroundView.setImageBitmap(drawnBitmap);
            currentBitmap = Bitmap.createBitmap(backgroundView.getDrawingCache());
            backgroundView.setDrawingCacheEnabled(false);
        } else
            Toast.makeText(context, R.string.please_select_picture,
                    Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean interceptsBack() {
        return true;
    }

    /**
     * Wraps a file path or URL in a model with no resource id, so loadBackgroundItem loads it from
     * that string with caching off.
     */
    public void loadBackgroundUrl(String url) {
        BackgroundItemModel backgroundItemModel = new BackgroundItemModel();
        backgroundItemModel.setImg(url); // full_filepath of selected image
        loadBackgroundItem(backgroundItemModel);
    }

    /**
     * A resource id, when present, is used instead of the image string. String loads skip both the
     * disk and memory caches, so the same path is decoded afresh each time. The size
     * Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the full-size bitmap is requested.
     */
    public void loadBackgroundItem(BackgroundItemModel backgroundItemModel) {
        Timber.d("backgroundItemModel: %s", backgroundItemModel);
        final FragmentActivity fragmentActivity = getActivity();

        RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
        RequestBuilder<Bitmap> requestBuilder;
        Integer id = backgroundItemModel.getResourceId();

        if (id == null) {
            request.load(backgroundItemModel.getImg());
            requestBuilder = request.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        } else {
            requestBuilder = request.load(id);
        }

        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning true stops Glide from passing the failure on; the error is shown
                // through ToastMessages.
                ToastMessages.showServerError(e, fragmentActivity);
                return true;
            }

            private void applyBackground(Bitmap resource) {
                setBackgroundResult(resource);
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                // runOnUiThread moves the view update to the main thread whichever thread calls
                // back; the activity was captured when the load began, and if it is null the
                // bitmap is dropped.
                if (fragmentActivity != null) {
                    fragmentActivity.runOnUiThread(() -> applyBackground(resource));
                }
                return true;
            }
        });

        requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }


    /**
     * Can be called repeatedly or before any hint has started; disposing triggers the doFinally
     * that hides the hint view.
     */
    protected void cancelZoomAnimation() {
        Timber.d("disposeZoomAnimation_");
        if (zoomDisposable != null && !zoomDisposable.isDisposed()) {
            zoomDisposable.dispose();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The zoom stream changes backgroundView, so it is disposed along with the view; a failure
        // to stop the analyzer is only logged.
        cancelZoomAnimation();
        if (segmenter != null) {
            // Stop the analyzer to release resources.
            try {
                segmenter.stop();
            } catch (IOException e) {
                Timber.e("Stop analyzer failed: %s", e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Does not look at requestCode or resultCode; whatever path MatisseLauncher extracts from
        // data is loaded as the new background.
        String imagePath = MatisseLauncher.getSelectedPath(context, data);
        loadBackgroundUrl(imagePath);
    }

    /**
     * Draws the drawable at its current bounds (or white if there is none), then the whole view on
     * top, into an ARGB_8888 bitmap of the view's size. The bitmap is then round-tripped through
     * PNG bytes, a format that ignores the quality 100. Any exception, such as the zero width or
     * height that createBitmap rejects before layout, yields null.
     */
    public Bitmap captureView() {
        Bitmap getResult;
        try {
            getResult = Bitmap.createBitmap(backgroundView.getWidth(), backgroundView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(getResult);
            Drawable bgDrawable = backgroundView.getDrawable();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            backgroundView.draw(canvas);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            getResult.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            Bitmap resizedBitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.toByteArray().length);
            return resizedBitmap;

        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // host is taken from getActivity rather than the context argument; an activity that is not
        // a ToolHolder fails at once with IllegalFragmentException.
        FragmentActivity host = getActivity();
        if (host != null) {
            if (host instanceof ToolHolder) {
                this.host = (ToolHolder) host;
            } else {
                throw new IllegalFragmentException(host.getClass(), ToolHolder.class);
            }
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The ImageFitMode from the arguments supplies the layout; without arguments or that
        // value, getLayoutRes is used.
        ImageFitMode dominantDimension;
        int layoutRes = getLayoutRes();
        if (getArguments() != null) {
            dominantDimension = (ImageFitMode) getArguments().getSerializable("dominantDimension");
            Timber.d("dominantDimension %s", dominantDimension);
            if (dominantDimension != null) {
                layoutRes = dominantDimension.getLayoutRes();
                Timber.d("background_removal_layoutRes: %s.xml", getResources().getResourceEntryName(layoutRes));
            }
        }

        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showForeground() {
        foregroundView.setImageBitmap(foregroundBitmap);
    }

    /**
     * Zoom-pan turns zooming on, while painter and eraser show a toast naming the mode and turn
     * zooming off; any other value, including null, changes nothing.
     */
    public void applyRemovalMode(RemovalMode removalMode) {
        if (removalMode == RemovalMode.MODE_ZOOM_PAN) {
            Timber.d("RemovalMode.MODE_ZOOM_PAN");
            setZoomEnabled(true);
        } else if (removalMode == RemovalMode.MODE_PAINTER) {
            Timber.d("RemovalMode.MODE_PAINTER");
            Toast.makeText(context, "RemovalMode: " + removalMode, Toast.LENGTH_SHORT).show();
            setZoomEnabled(false);
        } else if (removalMode == RemovalMode.MODE_ERASER) {
            Timber.d("RemovalMode.MODE_ERASER");
            Toast.makeText(context, "RemovalMode: " + removalMode, Toast.LENGTH_SHORT).show();
            setZoomEnabled(false);
        }
    }

    protected void setZoomEnabled(boolean isEnabled) {
        // Reads the supplementary matrix before toggling zoom and writes it back after, so the
        // current zoom and pan stay as they were.
        Matrix mat = new Matrix();
        backgroundView.getSuppMatrix(mat);
        backgroundView.setZoomable(isEnabled);
        backgroundView.setSuppMatrix(mat);
    }

    public void showResult() {
        // currentBitmap is set only by onSegmentationSuccess, loadDefaultBackground or a
        // setBackgroundResult that had both bitmaps.
        backgroundView.setImageBitmap(currentBitmap);
    }

    public void showOriginal() {
        backgroundView.setImageBitmap(originalBitmap);
        Timber.d("test_ originBitmap?__%s", originalBitmap.getClass().getSimpleName());
    }

    private boolean hasBitmap(Bitmap bitmap) {
        // Only a null check; a recycled or empty bitmap still counts as present.
        return bitmap != null;
    }
}
