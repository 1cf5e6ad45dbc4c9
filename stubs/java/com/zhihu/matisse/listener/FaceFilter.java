// Stand-in for the Matisse gallery picker fork (not served): decides which photos the Faces album
// lists.
package com.zhihu.matisse.listener;

import android.content.Context;
import android.net.Uri;

public interface FaceFilter {
    boolean hasFace(Context context, Uri uri);
}
