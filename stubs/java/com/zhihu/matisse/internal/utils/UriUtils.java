// Stand-in for the Matisse gallery picker (not served): the Uri of a bundled demo picture.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class UriUtils {
    public static Uri fromResource(Context context, int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(String.valueOf(resId))
                .build();
    }
}
