/*
 * Callback that receives a Drawable once it is ready for use.
 */
package com.velvoro.fix.loader;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableReady(Drawable drawable);
}
