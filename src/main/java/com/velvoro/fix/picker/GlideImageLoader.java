package com.velvoro.fix.picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import c.q.a.n.a;

import com.bumptech.glide.b_2;
import com.bumptech.glide.q.h_2;

/**
 * Each method builds one image request from uri and loads it into imageView.
 */
public class GlideImageLoader implements a {

    /**
     * a and b ask for HIGH priority, while c and d set a placeholder instead.
     */
    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        b_2.u(context)
                .s(uri)
                .a(new h_2()
                        .Y(resizeX, resizeY)
                        .c0(com.bumptech.glide.f_2.HIGH)
                        .j())
                .G0(imageView);
    }

    @Override
    public void b(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        b_2.u(context)
                .i()
                .L0(uri)
                .a(new h_2()
                        .Y(resizeX, resizeY)
                        .c0(com.bumptech.glide.f_2.HIGH)
                        .j())
                .G0(imageView);
    }

    @Override
    public void c(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        b_2.u(context)
                .e()
                .L0(uri)
                .a(new h_2()
                        .Y(resize, resize)
                        .a0(placeholder)
                        .c())
                .G0(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        b_2.u(context)
                .e()
                .L0(uri)
                .a(new h_2()
                        .Y(resize, resize)
                        .a0(placeholder)
                        .c())
                .G0(imageView);
    }
}
