/*
 * Bitmap helpers for uploads. copy makes a mutable copy, toByteArray optionally downscales and
 * encodes JPEG at quality 70, and toMultipartBodyPart chains them into a "file" form part. Because
 * resizeImage recycles its input when it scales, toMultipartBodyPart encodes a copy so the
 * caller's bitmap stays usable.
 */
package com.torlerix.library.extensions;

import timber.log.Timber;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kotlin.io.CloseableKt;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class BitmapExtKt {
    public static final Bitmap copy(Bitmap $this$copy) {
        Bitmap copy = $this$copy.copy($this$copy.getConfig(), true);
        return copy;
    }

    public static final byte[] toByteArray(Bitmap $this$toByteArray, int maxDim) throws IOException {
        ByteArrayOutputStream it = new ByteArrayOutputStream();
        byte[] byteArray;
        try {
            ((maxDim != -1) ? resizeImage($this$toByteArray, maxDim) : $this$toByteArray).compress(Bitmap.CompressFormat.JPEG, 70, it);
            byteArray = it.toByteArray();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(it, th);
            }
        }
        CloseableKt.closeFinally(it, null);
        return byteArray;
    }

    public static final Bitmap resizeImage(Bitmap $this$resizeImage, int maxDim) {
        int width = $this$resizeImage.getWidth();
        int height = $this$resizeImage.getHeight();
        // Example: 4000x3000 with maxDim 1000 becomes 1000x750, and 800x600 is returned unchanged.
        // Integer division truncates, so 1001x3 becomes 1000x2.
        if (Math.max(width, height) <= maxDim) {
            Timber.i("Bitmap has good size.");
            return $this$resizeImage;
        }
        Timber.i("Bitmap will be downscaled.");
        int newWidth;
        int newHeight;
        if (width > height) {
            newWidth = maxDim;
            newHeight = (height * maxDim) / width;
        } else {
            newWidth = (width * maxDim) / height;
            newHeight = maxDim;
        }
        Bitmap retImage = Bitmap.createScaledBitmap($this$resizeImage, newWidth, newHeight, true);
        // The input is recycled only on this scaling path, so callers must not reuse it after the
        // call unless it was returned unchanged.
        $this$resizeImage.recycle();
        return retImage;
    }

    public static final MultipartBody.Part toMultipartBodyPart(Bitmap $this$toMultipartBodyPart, int maxDim) throws IOException {
        return MultipartBody.Part.Companion.createFormData("file", "filename", RequestBody.create(toByteArray(copy($this$toMultipartBodyPart), maxDim), MediaType.parse("image/jpg")));
    }
}
