/*
 * Shows a photo and recolors hair in it through a HairColorProcessor, using a built-in color, a
 * custom pair of LUT bitmaps, or a pair downloaded with Glide. onViewCreated builds the processor
 * from the bitmap passed in the arguments, so other methods that use processor expect the view to
 * have been created first. The processor reports each result through onPairReady, which posts the
 * first bitmap of the pair to the image view and then runs doneCallback. currentLut is the LUT
 * being assembled: the dark and white halves may arrive separately, and applyLutIfReady hands it
 * to the processor only once both are present.
 */
package com.velvoro.fix.haircolor.tasks;

import timber.log.Timber;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvoro.fix.R;
import com.velvoro.fix.features.haircolor.model.LutColorModel;
import com.velvoro.fix.gui.element.imageview.TouchImageView;
import com.velvoro.fix.gui.fragment.BaseImageFragment;
import com.talmenia.hair_color.HairColorProcessor;
import com.talmenia.hair_color.model.HairColorBase;
import com.talmenia.hair_color.model.HairColorResult;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;


public class HairColorFragment extends BaseImageFragment {

    private TouchImageView imageView;
    @Nullable
    private HairColorProcessor processor;
    private HairColorBase currentLut;
    private Consumer<List<HairColorBase>> listCallback;
    private static final String TRANSPARENT_BACKGROUND = "TRANSPARENT_BACKGROUND";
    private Runnable doneCallback;
    @Nullable
    private Bitmap sourceImage;

    private void onBitmapReady(Bitmap result) {
        postBitmap(result);
        // The display is only posted, so doneCallback can run before the new bitmap is actually on
        // screen.
        if (doneCallback != null) { doneCallback.run(); }
    }

    private void applyLutIfReady() {
        // Returns silently until both halves exist. Every loaded half calls this, so whichever
        // download finishes second starts the apply: dark arrives, white is still null, so it
        // returns; then white arrives and the LUT is applied.
        if (currentLut.getWhiteLut(getContext()) == null
                || currentLut.getDarkLut(getContext()) == null) {
            return;
        }
        Timber.d("Lut__ Lut is ready!!");
        processor.apply(currentLut);
    }

    private void applyFirstLut(Bitmap bitmap) {
        ((HairColorResult) currentLut).setDarkLut(bitmap);
    }

    private void applySecondLut(Bitmap bitmap) {
        ((HairColorResult) currentLut).setWhiteLut(bitmap);
    }

    private void onPairReady(Pair pair) {
        // Only the first bitmap of the pair is shown; the second is ignored here.
        onBitmapReady((Bitmap) pair.first);
    }

    private void onFirstLutLoaded(Bitmap bitmap, Exception e) {
        handleResult(bitmap, e, this::applyFirstLut);
    }

    private void onSecondLutLoaded(Bitmap bitmap, Exception e) {
        handleResult(bitmap, e, this::applySecondLut);
    }

    private void displayBitmap(Bitmap bitmap) { imageView.setImageBitmap(bitmap);}

    public static HairColorFragment newInstance(int position, Bitmap sourceImage) {

        Bundle args = new Bundle();
        // The bitmap travels as a Parcelable under "originalImage", together with a
        // transparent-background flag set to true.
        args.putParcelable("originalImage", sourceImage);
        args.putBoolean(TRANSPARENT_BACKGROUND, true);
        return (HairColorFragment) BaseImageFragment.create(HairColorFragment::new, position, args);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.user_photo_canvas_hair_color);
        imageView.initialize();
        imageView.prepareForDisplay();

        // A new processor is created each time the view is created, replacing any earlier one.
        processor = new HairColorProcessor(context, R.string.app_name_constant, R.string.tool_not_supported_msg, this::onPairReady);

        // The bundle is cleared after reading, so the source bitmap is no longer held in it; the
        // fragment keeps it in sourceImage for a recreated view.
        if (getArguments() != null) {
            Bitmap originalImage = getArguments().getParcelable("originalImage");
            // After a clear the bundle still exists but is empty, so on a recreated view this
            // block runs again and the kept sourceImage fills in.
            if (originalImage == null) { originalImage = sourceImage; }
            sourceImage = originalImage;
            processor.setSourceImage(originalImage);
            imageView.setImageBitmap(originalImage);
            imageView.setVisibility(View.VISIBLE);
            fadeInBackground(imageView, imageView.getParent());
            getArguments().clear();
        }
        // The list is delivered only here, so setListCallback must be called before the view is
        // created for the callback to receive the colors.
        if (listCallback != null) {
            List<HairColorBase> hairColors = processor.getHairColors();
            listCallback.accept(hairColors);
            Timber.d("hairColors_? %s", hairColors);
        }
    }

    @Override
    public Bitmap getSourceBitmap() {
        // Returns the processed image, not the original photo.
        return processor.getResultImage();
    }

    public void setCustomLut(Bitmap whiteLut, Bitmap darkLut) {
        Timber.d("whiteLut: %s", whiteLut);
        Timber.d("darkLut: %s", darkLut);
        // Both LUTs are required; with either missing the user gets a toast and currentLut stays
        // as it was.
        if (whiteLut == null || darkLut == null) {
            Toast.makeText(context, "Please first pick LUT(s)", Toast.LENGTH_SHORT).show();
        } else {
            HairColorResult lut = new HairColorResult(HairColorBase.LutSource.LUT_LOCAL, "Custom");
            lut.setWhiteLut(whiteLut);
            lut.setDarkLut(darkLut);
            currentLut = lut;
            applyLutIfReady();
        }

    }

    protected void loadBitmap(final String url, final BiConsumer<Bitmap, Exception> callback) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(url);
        // Returning true from each listener method marks the event as handled, so the callback
        // receives exactly one of a bitmap or an exception.
        requestBuilder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                callback.accept(bitmap, null);
                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callback.accept(null, exception);
                return true;
            }
        });
        // Integer.MIN_VALUE in both dimensions is Glide's Target.SIZE_ORIGINAL, so the image loads
        // at its full size.
        requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    private void handleResult(Bitmap bitmap, Exception e, Consumer<Bitmap> f) {
        // On success the half is stored and an apply is attempted; on failure currentLut keeps its
        // other half, so no apply happens for this LUT.
        if (bitmap != null) {
            f.accept(bitmap);
            applyLutIfReady();
        } else {
            Activity activity = getActivity();
            String s = getResources().getString(R.string.server_error);
            if (activity != null) {
                // The toast is sent through runOnUiThread because the load callback may arrive off
                // the UI thread, and it is skipped when the fragment has no activity.
                activity.runOnUiThread(new ToastTask(activity, s));
            }
            Timber.d(s);
            Timber.e(e);
        }
    }

    @Override
    protected int getLayoutRes() { return R.layout.fragment_work_area_hair_color; }

    public void applyHairColorAt(int position) {
        // Positions index the same list that onViewCreated handed to listCallback.
        HairColorBase hairColorBase = processor.getHairColors().get(position);
        processor.apply(hairColorBase);
    }

    public void applyRemoteLut(LutColorModel item) {
        final HairColorResult lut = new HairColorResult(HairColorBase.LutSource.LUT_REMOTE, item.getName());
        currentLut = lut;
        // Both downloads run in parallel. The identity check drops late results from an earlier
        // pick: choose A, then B, and if A's dark LUT arrives afterwards, currentLut is B and it
        // is ignored.
        loadBitmap(item.getDarkLut(), (bitmap, e) -> { if (currentLut == lut) { onFirstLutLoaded(bitmap, e); } });
        loadBitmap(item.getWhiteLut(), (bitmap, e) -> { if (currentLut == lut) { onSecondLutLoaded(bitmap, e); } });
    }

    private void postBitmap(Bitmap bitmap) {
        // Posting to the view puts the display on the UI thread, whatever thread produced the
        // bitmap.
        imageView.post(new BitmapTask(this, bitmap));
    }

    public void setListCallback(Consumer<List<HairColorBase>> callback) {
        listCallback = callback;
    }

    public void showOriginalImage() {
        postBitmap(processor.getOriginalImage());
    }

    public void showResultImage() {
        postBitmap(processor.getResultImage());
    }

    public void setDoneCallback(Runnable callback) { doneCallback = callback; }

    @Override
    public void onResume() {
        super.onResume();
        // The processor already exists because onViewCreated runs before onResume in the fragment
        // lifecycle.
        processor.refresh();
    }

    public void showBitmap(Bitmap bitmap) { displayBitmap(bitmap);   }

}
