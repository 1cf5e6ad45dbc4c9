/*
 * Loads an image from a URL string through Glide as a Drawable and passes the finished Drawable to
 * a Kotlin callback, so the caller gets the image itself instead of binding it straight into a
 * view.
 */
package com.velvoro.fix.templatedata;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class GlideUtils {
    public static final void loadDrawable(Context context, String url, Function1<? super Drawable, Unit> action) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(action, "action");
        RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).asDrawable();
        request.load(url);
        // Only onResourceReady calls the action, so a load that never succeeds leaves it uncalled;
        // onLoadCleared does nothing with the placeholder.
        request.into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                action.invoke(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {}
        });
    }
}
