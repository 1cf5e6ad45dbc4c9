/*
 * Chooses whether a bitmap should fit its container view's height or width by comparing the
 * height-to-width ratios of the two.
 */
package com.velvoro.fix.screenshot;

import timber.log.Timber;
import android.graphics.Bitmap;
import android.view.View;

import com.velvoro.fix.backgroundremoval.mode.ImageFitMode;

public class FitModeResolver {
    public static ImageFitMode resolveFitMode(View contenerView, Bitmap bitmap) {
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();
        final int frameWidth = contenerView.getWidth();
        final int frameHeight = contenerView.getHeight();

        Timber.d("imageFragmentContainer.getWidth() %s", frameWidth);
        Timber.d("imageFragmentContainer.getHeight() %s", frameHeight);

        // For example, a 1000x2000 image gives 2.0 and a 1080x1920 container gives 1.78, so the
        // image fits to height. Equal ratios fall to FIT_TO_WIDTH. A container not yet laid out
        // reports zero size, and float division then yields Infinity or NaN instead of throwing. A
        // NaN ratio compares false, giving FIT_TO_WIDTH.
        final float aspectRatioImage = (float) imageHeight / (float) imageWidth;
        final float aspectRatioContainer = (float) frameHeight / (float) frameWidth;
        Timber.d("onCreateView dimensions__ width: " + imageWidth + ", height: " + imageHeight);
        Timber.d("aspectRatioImage %s", aspectRatioImage);
        Timber.d("aspectRatioContainer %s", aspectRatioContainer);
        // An image relatively taller than its container is fitted to the height
         return aspectRatioImage > aspectRatioContainer ?
                 ImageFitMode.FIT_TO_HEIGHT :
                 ImageFitMode.FIT_TO_WIDTH;
    }
}
