/*
 * Prepares an image for eye-bag retouching and exposes the processor that renders it. processImage
 * computes a mask from the image size and gives the processor the image and mask. It then runs the
 * app engine on them and places the processed bitmap into the shared named source before starting
 * the processor. attachRenderer must supply a renderer for rendering to have a target.
 */
package com.velvoro.fix.ui.tool.eyebag;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.velvoro.fix.R;
import com.velvoro.fix.TalmeniaApp;
import com.velvoro.fix.ui.base.BaseViewModel;

import dagger.hilt.android.lifecycle.HiltViewModel;

import sources.BitmapSource;

import rendering.RendererInterface;

import imaging.ImageHelper;

import javax.inject.Inject;

import bitmaps.BitmapUtils;

import filters.EyeBagProcessor;

@HiltViewModel
public final class EyeBagViewModel extends BaseViewModel {
    private final BitmapSource fixedSource = new BitmapSource("fixed");
    private final EyeBagProcessor processor = new EyeBagProcessor(fixedSource);

    @Inject
    public EyeBagViewModel() {
    }

    /**
     * Java view of a Kotlin suspend call: the result is either the rendered Bitmap or the
     * coroutine suspension marker.
     */
    public Object renderBitmap(kotlin.coroutines.Continuation<? super Bitmap> continuation) {
        return processor.render(continuation);
    }

    public EyeBagProcessor getProcessor() {
        return processor;
    }

    public void attachRenderer(@NonNull RendererInterface rendererInterface) {
        processor.setRenderer(rendererInterface);
        processor.setBackgroundColor(getAppContext().getColor(R.color.canvas_background));
    }

    public void processImage(@NonNull Bitmap image) {
        Bitmap mask = ImageHelper.INSTANCE.computeMask(BitmapUtils.getSize(image));
        /* Initialize the source and processor with the image */
        fixedSource.setBitmap(image);
        // Seeding the source with the raw image first means it holds a bitmap before the engine
        // result replaces it.
        processor.setSource(image);
        processor.setMask(mask);

        Bitmap processed = TalmeniaApp.getAppComponent().getEngine().process(image, mask);
        // The processor reads fixedSource, so swapping its bitmap here feeds the engine output
        // into rendering.
        fixedSource.setBitmap(processed);
        processor.start();
    }
}
