package com.velvoro.fix.screenshot;

import android.graphics.Bitmap;
import android.view.View;

import com.velvoro.fix.backgroundremoval.mode.ImageFitMode;

public class FitModeResolver {
    public static ImageFitMode resolveFitMode(View contenerView, Bitmap bitmap) {
        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();
        final int frameWidth = contenerView.getWidth();
        final int frameHeight = contenerView.getHeight();

        l.a.a.a("imageFragmentContainer.getWidth() %s", frameWidth);
        l.a.a.a("imageFragmentContainer.getHeight() %s", frameHeight);

        // Both ratios are height over width. For example, a 1000x2000 image gives 2.0 and a
        // 1080x1920 container gives about 1.78, so the image is relatively taller. A zero
        // container width makes the float division infinite, which yields FIT_TO_WIDTH.
        final float aspectRatioImage = (float) imageHeight / (float) imageWidth;
        final float aspectRatioContainer = (float) frameHeight / (float) frameWidth;
        l.a.a.a("onCreateView dimensions__ width: " + imageWidth + ", height: " + imageHeight);
        l.a.a.a("aspectRatioImage %s", aspectRatioImage);
        l.a.a.a("aspectRatioContainer %s", aspectRatioContainer);
        // An image relatively taller than its container is fitted to the height
         return aspectRatioImage > aspectRatioContainer ?
                 ImageFitMode.FIT_TO_HEIGHT :
                 ImageFitMode.FIT_TO_WIDTH;
    }
}
