/*
 * Contract for loading an image from a path into an ImageView.
 */
package com.velvoro.fix.loader;

import android.widget.ImageView;

public interface ImageLoader {
    public void loadInto(String path, ImageView imageView);
}
