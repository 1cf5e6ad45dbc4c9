/*
 * Pulls an image Uri out of an ACTION_SEND intent and decodes it through ImageUtils.
 */
package com.velvoro.fix.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velvoro.fix.brush.ImageUtils;

/**
 * Reads the image that another app shares with ACTION_SEND.
 */
public final class IntentUriParser {

    private IntentUriParser() {
    }

    public static Uri getUriFromIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getType();
        // A missing type is let through; only a type that is present and does not start with
        // "image/" is rejected.
        if (type != null && !type.startsWith("image/")) {
            return null;
        }
        // This can still be null when the sender put in no stream extra, and decodeSharedImage
        // then returns a null bitmap.
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    public static Bitmap decodeSharedImage(Activity activity, Intent intent) {
        Uri uri = getUriFromIntent(intent);
        return uri == null ? null : ImageUtils.decodeUriScaled(activity, uri);
    }
}
