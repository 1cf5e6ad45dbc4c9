/*
 * Tints icons and draws the round colour swatches for the menus; plain and gradient swatches share
 * one private drawing step that paints a circle filling a fixed 96 pixel square.
 */
package com.velvoro.fix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour swatches and icon tints for the tool menus.
 */
public final class BitmapHelper {
    /**
     * The side of every swatch bitmap, and so the circle's diameter, in pixels.
     */
    private static final int CIRCLE_SIZE = 96;

    private BitmapHelper() {
    }

    public static void tintImageView(ImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours with the given colour, so the
        // icon keeps its shape.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Bitmap createCircleBitmap(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return drawCircle(paint);
    }

    public static List<Bitmap> createCircleBitmaps(List<Integer> colors) {
        List<Bitmap> circles = new ArrayList<>();
        // One swatch per colour, in the same order; an empty list gives an empty list.
        for (int color : colors) {
            circles.add(createCircleBitmap(color));
        }
        return circles;
    }

    /**
     * A circle filled from startColor at the top to endColor at the bottom.
     */
    public static Bitmap createGradientCircleBitmap(int startColor, int endColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient spans the bitmap's full height, from the circle's top to its bottom, and
        // CLAMP holds the end colours outside that range.
        paint.setShader(new LinearGradient(0, 0, 0, CIRCLE_SIZE, startColor, endColor, Shader.TileMode.CLAMP));
        return drawCircle(paint);
    }

    private static Bitmap drawCircle(Paint paint) {
        Bitmap bitmap = Bitmap.createBitmap(CIRCLE_SIZE, CIRCLE_SIZE, Bitmap.Config.ARGB_8888);
        // Centre and radius are all 48, so the circle touches all four edges; the corners stay
        // transparent because a new ARGB_8888 bitmap starts transparent.
        new Canvas(bitmap).drawCircle(CIRCLE_SIZE / 2f, CIRCLE_SIZE / 2f, CIRCLE_SIZE / 2f, paint);
        return bitmap;
    }
}
