/*
 * Static bitmap helpers for loading, transforming and saving images. Loading decodes in two
 * passes: the first reads only the bounds so calculateInSampleSize can pick a power-of-two sample
 * size, and the second decodes the pixels, after which downscale caps the longest side.
 * decodeFileOriented then adds EXIF rotation through fixOrientation. Drawing helpers compose new
 * ARGB_8888 bitmaps for watermarking, colour filtering, overlay fitting and merging. Saving
 * compresses to JPEG in a folder on external storage, and saveToGallery then asks the media
 * scanner to index the file.
 */
package com.velvoro.fix.brush;

import timber.log.Timber;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvoro.fix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * Returns a new bitmap with the input drawn at the origin and the drawable watermark on top;
     * the input is left untouched and stays with the caller.
     */
    public static Bitmap addWatermark(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result;
        try {
            result = android.graphics.Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // Allocation failure surfaces as IllegalStateException rather than an Error, so
            // callers can catch it like any runtime failure.
            throw new IllegalStateException("Low Memory");
        }

        // 6 | 1 combines the filter-bitmap and dither flags with anti-aliasing, giving smooth
        // scaling of the watermark.
        Paint paint = new Paint(6 | 1);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        Bitmap watermark;
        try {
            watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.talmenia_watermark);
        } catch (OutOfMemoryError e) {
            throw new IllegalStateException("Low Memory");
        }

        // Scale the watermark to a quarter of the image width and place it 10px from the bottom-right corner
        float scale = (float) (0.25D * width / watermark.getWidth());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        RectF watermarkRect = new RectF(0.0F, 0.0F, watermark.getWidth(), watermark.getHeight());
        matrix.mapRect(watermarkRect);
        // Example: an image 2000 wide and a watermark 400 wide give scale 1.25, a mapped rect 500
        // wide and a left of 1500, and the translate then moves it to 1490.
        float left = width - watermarkRect.width();
        float top = height - watermarkRect.height();
        matrix.postTranslate(left - 10, top - 10);
        canvas.drawBitmap(watermark, matrix, paint);
        // Only the decoded watermark is recycled here; the returned bitmap and the input remain
        // live.
        watermark.recycle();
        return result;
    }

    /**
     * The output is allocated before the recycle check, so a recycled input yields a blank bitmap
     * of the same size instead of a drawn one.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, ColorFilter colorFilter) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (!bitmap.isRecycled()) {
            Bitmap source = bitmap;
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColorFilter(colorFilter);
            canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        }
        return result;
    }

    /**
     * Returns a power-of-two factor, doubling while both half dimensions divided by it stay at
     * least 80% of the request. Example: 8000x6000 against 1080x1920 gives halves 4000 and 3000;
     * factor 1 passes (3000 >= 1536, 4000 >= 864) and becomes 2, then 1500 < 1536 stops, so the
     * result is 2. Images within the request get 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if ((height > reqHeight) || (width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (((halfHeight / (float) inSampleSize) >= (reqHeight * 0.8D)) && ((halfWidth / (float) inSampleSize) >= (reqWidth * 0.8D)))
                inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Returns false when either bitmap is null, including when both are; otherwise sameAs compares
     * size, config and pixels.
     */
    public static boolean isSameBitmap(@Nullable Bitmap first, @Nullable Bitmap second) {
        if ((first != null) && (second != null))
            return first.sameAs(second);
        return false;
    }

    @Nullable
    public static Bitmap decodeFileScaled(@NonNull Activity activity, String path) {


        // Uses the display's pixel height and width as the requested decode size and caps the
        // longest side at 2500.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        return decodeFileSized(activity, path, 2500, displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    @Nullable
    public static Bitmap decodeFileSized(@NonNull Activity activity, String path, int maxSize, int reqHeight, int reqWidth) {

        // Collects garbage before decoding to leave the most heap for the pixel decode; the memory
        // figures below are logged in KB.
        System.gc();
        long maxMemoryBefore = Runtime.getRuntime().maxMemory() / 1024L;
        Timber.i("before decodeUri Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryBefore + "KB");
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels, so the
            // sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            // Decodes at the file's own pixel density, mutable so tools can draw into it, in
            // ARGB_8888 without dithering.
            options.inScaled = false;
            options.inMutable = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            // decodeFile returns null for a missing or unreadable file, and downscale then throws
            // NullPointerException, which the handler below reports as a missing file.
            result = downscale(decoded, maxSize);
            long maxMemoryAfter = Runtime.getRuntime().maxMemory() / 1024L;
            Timber.i("after resize Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryAfter + "KB");
            Timber.i("freeMemory:" + Runtime.getRuntime().freeMemory() / 1024L + "KB");
        } catch (Exception exception) {
            Timber.e(exception);
            if ((exception instanceof NullPointerException))
                Timber.e("No such file or directory. %s", new Object[]{new StringBuilder("File does not exist: ").append(path).toString()});
        } catch (OutOfMemoryError outOfMemoryError) {
            long maxMemoryAfter = Runtime.getRuntime().maxMemory() / 1024L;
            Timber.i("Out of memory: Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryAfter + "KB");
            // A memory failure shows a long toast and returns null rather than propagating.
            Toast.makeText(activity, "Cannot open image, not enough memory", 1).show();
        }
        System.gc();
        return result;
    }

    @Nullable
    public static Bitmap decodeFileOriented(@NonNull Activity activity, String path) {
        // A null decode is passed straight through, so callers see a single failure value.
        Bitmap bitmap = decodeFileScaled(activity, path);
        if (bitmap == null)
            return null;
        bitmap = fixOrientation(path, bitmap);
        return bitmap;
    }

    @Nullable
    public static Bitmap decodeUriScaled(@NonNull Activity activity, Uri uri) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return decodeUriSized(activity, uri, 2500, displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    @Nullable
    public static Bitmap decodeUriSized(@NonNull Activity activity, Uri uri, int maxSize, int reqHeight, int reqWidth) {
        System.gc();
        long maxMemoryBefore = Runtime.getRuntime().maxMemory() / 1024L;
        Timber.i("before decodeUri Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryBefore + "KB");
        Bitmap result = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it; each stream is
            // closed by try-with-resources.
            try (InputStream boundsStream = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inScaled = false;
            options.inMutable = true;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap decoded;
            try (InputStream pixelStream = activity.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(pixelStream, null, options);
            }
            result = downscale(decoded, maxSize);
            long maxMemoryAfter = Runtime.getRuntime().maxMemory() / 1024L;
            Timber.i("after resize Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryAfter + "KB");
        } catch (Exception exception) {
            Timber.e(exception);
        } catch (OutOfMemoryError outOfMemoryError) {
            long maxMemoryAfter = Runtime.getRuntime().maxMemory() / 1024L;
            Timber.i("Out of memory: Memory Use: " + Runtime.getRuntime().totalMemory() / 1024L + "KB/" + maxMemoryAfter + "KB");
            Toast.makeText(activity, "Cannot open image, not enough memory", 1).show();
            Timber.e(outOfMemoryError);
        }
        System.gc();
        return result;
    }

    /**
     * Rotates by the EXIF orientation tag: 3 turns 180, 6 turns 90 and 8 turns 270 degrees, while
     * 1, a missing tag and the mirrored values are returned as they are. A null path returns null
     * even when a bitmap was given. The rotated copy replaces the input, which is not recycled.
     */
    public static Bitmap fixOrientation(String path, Bitmap bitmap) {
        if (path == null)
            return null;
        int degrees = 180;
        try {
            int orientation = new androidx.exifinterface.media.ExifInterface(path).getAttributeInt("Orientation", 0);

            switch (orientation) {
                case 1:
                    return bitmap;
                case 3:
                    degrees = 180;
                    bitmap = rotate(bitmap, degrees);
                    return bitmap;
                case 6:
                    degrees = 90;
                    return rotate(bitmap, degrees);
                case 8:
                    degrees = 270;
                    return rotate(bitmap, degrees);
                default:
                    return bitmap;
            }
        } catch (IOException ioException) {
            Timber.e(ioException);
        }
        return bitmap;
    }

    /**
     * Broadcasts a scan request with a file URI so the media store indexes the saved file.
     */
    public static void scanMediaFile(Context context, String path) {
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Copies source into a new bitmap and draws overlay onto it. The overlay is sized in view
     * coordinates, and the mapping assumes source is shown centred and scaled to fit inside view.
     */
    public static Bitmap drawFitted(Bitmap source, Bitmap overlay, View view) {
        if (source == null)
            return null;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result;
        try {
            result = android.graphics.Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError outOfMemoryError) {
            Timber.e(outOfMemoryError);
            result = null;
        }
        Paint paint = new Paint(6 | 1);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0.0F, 0.0F, paint);
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // Example: source 2000x1000 in a 1000x1000 view gives scale 0.5, offsetX 0 and offsetY
        // 250; the matrix shifts by -250 vertically and scales by 2 both ways, so view point (500,
        // 500) lands at image point (1000, 500).
        float scale = Math.min(viewWidth / width, viewHeight / height);
        float offsetX = (viewWidth - scale * width) / 2.0F;
        float offsetY = (viewHeight - scale * height) / 2.0F;
        // Map the overlay from view coordinates onto the fitted image area
        Matrix matrix = new Matrix();
        matrix.postTranslate(-offsetX, -offsetY);
        matrix.postScale(width / (viewWidth - offsetX * 2.0F), height / (viewHeight - offsetY * 2.0F));
        canvas.drawBitmap(overlay, matrix, paint);
        return result;
    }

    /**
     * The result takes background's size and config; foreground is drawn at the origin on top, and
     * anything beyond the background's edges is clipped.
     */
    public static Bitmap mergeBitmaps(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, new Matrix(), null);
        canvas.drawBitmap(foreground, 0.0F, 0.0F, null);
        return result;
    }


    /**
     * Returns the same instance when the longest side already fits. Otherwise it scales with
     * integer math, keeping the aspect ratio, and recycles the input, so callers must use only the
     * returned bitmap. Example: 4000x3000 with maxSize 2500 becomes 2500x1875. Square images take
     * the second branch.
     */
    public static Bitmap downscale(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) <= maxSize) {
            Timber.i("Bitmap has good size.");
            return bitmap;
        }
        Timber.i("Bitmap will be downscaled.");
        if (width > height) {
            int targetWidth = maxSize;
            int targetHeight = height * maxSize / width;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            bitmap.recycle();
            return scaled;
        }
        int targetWidth = width * maxSize / height;
        int targetHeight = maxSize;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        bitmap.recycle();
        return scaled;
    }

    /**
     * Returns a filtered, rotated copy and does not recycle the input. An allocation failure is
     * logged and rethrown as a new OutOfMemoryError.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return rotated;
        } catch (OutOfMemoryError outOfMemoryError) {
            Timber.e(outOfMemoryError);
        }
        throw new OutOfMemoryError("Low Memory");
    }

    /**
     * The scan is requested only when the file was written.
     */
    public static String saveToGallery(Context context, Bitmap bitmap) {
        String path = saveToFile(context, bitmap);
        if (path != null)
            scanMediaFile(context, path);
        return path;
    }

    /**
     * Returns the absolute path of the written JPEG, or null for a null or recycled bitmap or an
     * IO failure. The target folder is created under the external storage root if it is absent,
     * and the mkdir result is only logged.
     */
    public static String saveToFile(Context context, Bitmap bitmap) {
        File directory;
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            directory = new File(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append(File.separator).append("Talmenia").toString());
            if (!directory.exists())
                Timber.e("directoryCreated? %s", new Object[]{Boolean.valueOf(directory.mkdir())});
        } else {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        Date date = new Date();
        String timestamp = dateFormat.format(date);
        // Names combine the app name with a timestamp to the second, so two saves in the same
        // second target one file, and the earlier file is deleted first.
        String fileName = context.getString(R.string.app_name) + "_" + timestamp + ".jpg";
        File mediaFile = new File(directory, fileName);
        if (mediaFile.exists()) {
            boolean deleted = mediaFile.delete();
            Timber.e("mediaFile deleted? %s", new Object[]{Boolean.valueOf(deleted)});
        }
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // Encodes at quality 100 into memory, then writes the whole byte array in one call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
            FileOutputStream fileStream = new FileOutputStream(mediaFile);
            fileStream.write(byteStream.toByteArray());
            fileStream.close();
            return mediaFile.getAbsolutePath();
        } catch (IOException ioException) {
            Timber.e(ioException);
        }
        return null;
    }

    /**
     * Same as saveToFile; unlike saveToGallery, it does not trigger a media scan.
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        return saveToFile(context, bitmap);
    }
}
