/*
 * Holds the fixed list of filter names and wraps the two ArtbotService calls. uploadImage sends
 * the bitmap as a multipart part and emits the server's ImageId. loadFilteredImage then asks for
 * that uploaded image through one filter id.
 */
package com.velvoro.fix.pipeline;

import android.graphics.Bitmap;

import com.torlerix.library.extensions.BitmapExtKt;
import com.velvoro.fix.features.artbot.model.ImageId;
import com.velvoro.fix.features.artbot.model.ImageIdAndFilter;
import com.velvoro.fix.network.ArtbotService;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

/**
 * The artbot filters the cartoon tool asks for, and the two requests it makes: uploading the photo
 * and fetching it through one filter.
 */
public class ArtbotFilters {
    /**
     * Arrays.asList gives a fixed-size list and the same instance is always returned, so callers
     * can replace entries but cannot add or remove any.
     */
    private static final List<String> FILTER_NAMES = Arrays.asList("Cartoon", "Comic", "Sketch", "Watercolor");

    public static List<String> getFilterNames() {
        return FILTER_NAMES;
    }

    public static Observable<ImageId> uploadImage(Bitmap bitmap, ArtbotService service) {
        try {
            // An IOException while building the part becomes an error Observable, so callers
            // handle every failure in onError.
            return service.uploadImageRx(BitmapExtKt.toMultipartBodyPart(bitmap, 1400));
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    public static Observable<Bitmap> loadFilteredImage(String imageId, String filterId, ArtbotService service) {
        return service.transformBitmap(new ImageIdAndFilter(imageId, filterId));
    }
}
