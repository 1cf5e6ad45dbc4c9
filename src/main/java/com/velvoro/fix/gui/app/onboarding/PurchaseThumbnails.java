/*
 * A static helper that appends one square ImageView per preview drawable to a GridLayout, with
 * every view sharing the same click listener.
 */
package com.velvoro.fix.gui.app.onboarding;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.velvoro.fix.R;

/**
 * Fills the welcome purchase screen's grid with previews of the premium tools; a tap on any of
 * them runs the given click.
 */
public class PurchaseThumbnails {
    /**
     * The views are added to the grid in this array's order.
     */
    private static final int[] THUMBNAILS = {
            R.drawable.thumbnail_feed_magic, R.drawable.thumbnail_feed_face_reshape,
            R.drawable.thumbnail_feed_smooth, R.drawable.thumbnail_feed_eye_color,
            R.drawable.thumbnail_feed_lip_color, R.drawable.thumbnail_feed_artbot,
            R.drawable.thumbnail_feed_filters, R.drawable.thumbnail_feed_collage};

    public static void populate(Context context, GridLayout grid, View.OnClickListener onClick) {
        // Each cell's side is the screen width divided by the column count, so 1080 pixels over 4
        // columns gives 270-pixel squares; Math.max keeps the divisor at least 1 when the grid
        // reports zero columns.
        int size = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, grid.getColumnCount());
        for (int thumbnail : THUMBNAILS) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(thumbnail);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(onClick);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            // Views are only appended, never cleared, so calling populate twice leaves sixteen
            // previews in the grid.
            grid.addView(imageView, params);
        }
    }
}
