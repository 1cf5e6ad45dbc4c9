package com.zensalin.photocollage.multitouch.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The transparent layer laid over the collage's cells.
 */
public class PhotoView extends View {
    public PhotoView(Context context) {
        super(context);
    }

    public void clear() {
        invalidate();
    }

    /** Takes the layer off the collage; building the next layout adds it again. */
    public void release() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
