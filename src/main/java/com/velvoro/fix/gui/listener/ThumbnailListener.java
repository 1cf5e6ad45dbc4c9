/*
 * Told when a thumbnail area is shown or hidden, receiving the container view and its image view.
 */
package com.velvoro.fix.gui.listener;

import android.view.View;
import android.widget.ImageView;

public interface ThumbnailListener {
    void onThumbnailShown(View view, ImageView imageView);

    void onThumbnailHidden(View view, ImageView imageView);
}
