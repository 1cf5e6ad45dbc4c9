/*
 * Callback through which a component passes a changed Rect to whoever listens for it.
 */
package com.velvoro.fix.brush;

import android.graphics.Rect;

public interface RectListener {
    void onRectChanged(Rect rect);
}
