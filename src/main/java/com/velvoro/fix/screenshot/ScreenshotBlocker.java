/*
 * Covers a bitmap with a drawable overlay. applyBlocker renders the blocker drawable at the
 * bitmap's exact size and combines the two through ImageUtils.mergeBitmaps.
 */
package com.velvoro.fix.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.velvoro.fix.R;
import com.velvoro.fix.brush.ImageUtils;

public class ScreenshotBlocker {

    /**
     * Stretches the drawable to fill a new ARGB_8888 bitmap of the requested size. setBounds must
     * come before draw, since a drawable draws only within its bounds.
     */
    public static Bitmap renderDrawable(Context context, int drawableRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static Bitmap applyBlocker(Context context, Bitmap originalBitmap) {
        Bitmap blocker = blockerFor(context, originalBitmap);

        return ImageUtils.mergeBitmaps(originalBitmap, blocker);
    }

    private static Bitmap blockerFor(Context context, Bitmap originalImage) {
        // Uses the original's width and height, so the overlay is stretched to exactly the image's
        // size.
        return renderDrawable(context, R.drawable.x_screenshot_blocker, originalImage.getWidth(), originalImage.getHeight());
    }
}
