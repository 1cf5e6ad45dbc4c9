package com.velvoro.fix.templatedata;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.i_2;

import kotlin.d0.b.l_2;
import kotlin.d0.c.k_2;
import kotlin.w;

public final class GlideUtils {
    /**
     * Starts a Glide request for url, tied to context, and passes each delivered Drawable to
     * action. The k callback ignores its argument, so action only ever receives resources.
     */
    public static final void loadDrawable(Context context, String url, l_2<? super Drawable, w> action) {
        k_2.e(context, "context");
        k_2.e(url, "url");
        k_2.e(action, "action");
        i_2<Drawable> request = com.bumptech.glide.b_2.u(context).g();
        request.O0(url);
        request.D0(new com.bumptech.glide.q.l.c_2<Drawable>() {
            @Override
            public void b(Drawable resource, com.bumptech.glide.q.m.b_2<? super Drawable> transition) {
                k_2.e(resource, "resource");
                action.f(resource);
            }

            @Override
            public void k(Drawable placeholder) {}
        });
    }
}
