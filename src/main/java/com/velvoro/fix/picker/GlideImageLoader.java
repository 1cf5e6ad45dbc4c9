/*
 * Adapts Glide to the Matisse ImageEngine interface. Each method starts a new Glide request for
 * the given Uri, sized to the requested pixels. Full loads fit the image inside the view.
 * Thumbnails are square and center-cropped, and they show the placeholder until the image is
 * ready.
 */
package com.velvoro.fix.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageEngine {

    /**
     * Full images ask for HIGH priority, while thumbnails set a placeholder instead.
     */
    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    /**
     * Decodes the Uri as an animated GIF, while loadGifThumbnail uses asBitmap and so shows a
     * still frame.
     */
    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resizeX, resizeY)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .fitCenter())
                .into(imageView);
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // override(resize, resize) requests a square bitmap, and centerCrop fills it by cutting
        // off the longer side.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    /**
     * Its request matches loadThumbnail exactly. asBitmap makes a GIF display as a single still
     * frame.
     */
    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }
}
