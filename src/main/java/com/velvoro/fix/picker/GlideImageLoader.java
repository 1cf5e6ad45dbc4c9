package com.velvoro.fix.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each method builds one image request from uri and loads it into imageView.
 */
public class GlideImageLoader implements ImageEngine {

    /**
     * a and b ask for HIGH priority, while c and d set a placeholder instead.
     */
    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.u(context)
                .s(uri)
                .a(new RequestOptions()
                        .Y(resizeX, resizeY)
                        .c0(com.bumptech.glide.Priority.HIGH)
                        .j())
                .G0(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.u(context)
                .i()
                .L0(uri)
                .a(new RequestOptions()
                        .Y(resizeX, resizeY)
                        .c0(com.bumptech.glide.Priority.HIGH)
                        .j())
                .G0(imageView);
    }

    @Override
    public void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.u(context)
                .e()
                .L0(uri)
                .a(new RequestOptions()
                        .Y(resize, resize)
                        .a0(placeholder)
                        .c())
                .G0(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.u(context)
                .e()
                .L0(uri)
                .a(new RequestOptions()
                        .Y(resize, resize)
                        .a0(placeholder)
                        .c())
                .G0(imageView);
    }
}
