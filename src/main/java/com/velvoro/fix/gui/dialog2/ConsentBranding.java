/*
 * A non-instantiable helper with static lookups for the app name string and a freshly decoded
 * Bitmap of the app icon.
 */
package com.velvoro.fix.gui.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvoro.fix.R;

/**
 * The app's name and icon for the header of the consent dialog.
 */
final class ConsentBranding {

    private ConsentBranding() {
    }

    static String getTitle(Context context) {
        return context.getString(R.string.app_name);
    }

    /**
     * Each call decodes the resource again, and nothing is cached, so the caller owns every
     * returned Bitmap.
     */
    static Bitmap getLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
    }
}
