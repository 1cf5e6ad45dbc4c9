/*
 * Thin wrapper over Glide for list images.
 */
package imaging.core.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Image loading for the collage screens' lists.
 */
public class BitmapUtils {
    /**
     * Loads a file path or URL into the view in the background, replacing whatever it showed.
     */
    public static void loadImage(Context context, ImageView view, String path) {
        // Glide ties the load to the context's lifecycle and cancels an earlier load on the same
        // view, so recycled rows don't show stale images.
        Glide.with(context).load(path).into(view);
    }
}
