/*
 * Starts in the loading state with no picture. setBitmap stores the picture both in its own field
 * and in the inherited iconBitmap, but does not end loading, which needs a separate
 * setLoading(false).
 */
package com.velvoro.fix.gui.placeholder;

import android.graphics.Bitmap;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.gui.toolmenu.kind.Loadable;

/**
 * A menu entry whose picture is still being made: it shows loading until its bitmap arrives.
 */
public class LoadingItem extends MenuItemBase implements Loadable {
    private Bitmap bitmap;
    private boolean loading = true;

    public LoadingItem(String caption) {
        displayName = caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        iconBitmap = bitmap;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
