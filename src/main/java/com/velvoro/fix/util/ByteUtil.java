/*
 * Packs an int into a byte array through ByteConverter and renders any Drawable into a Bitmap.
 */
package com.velvoro.fix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talmenia.FaceDetectEngine.ByteConverter;

public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Four little-endian bytes, the layout the engines read.
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        ByteConverter.writeInt(value, bytes, 0);
        return bytes;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable hands back its own bitmap, not a copy, so recycling the result also
        // empties the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so a ColorDrawable, for example, renders
        // into a 1 by 1 bitmap.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable that was passed in, and it keeps these bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
