/*
 * Runnable that sets an arrow to VISIBLE or INVISIBLE when run; INVISIBLE keeps its layout space.
 */
package com.velvoro.fix.util;

import android.view.View;
import android.widget.ImageView;

public final class RightArrowRunnable implements Runnable {
    public final ImageView arrowView;
    public final boolean visible;

    public RightArrowRunnable(ImageView arrowView, boolean visible) {
        this.arrowView = arrowView;
        this.visible = visible;
    }

    public final void run() {
        // Applied only when the posted task runs.
        this.arrowView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
