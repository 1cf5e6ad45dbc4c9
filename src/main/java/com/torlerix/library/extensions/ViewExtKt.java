package com.torlerix.library.extensions;

import android.view.View;

public final class ViewExtKt {
    /**
     * Extension method to set visibility of [View] to INVISIBLE/VISIBLE
     * @see View.INVISIBLE
     * @see View.VISIBLE
     */
    public static final void visible(View $this$visible, boolean isVisible) {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, so a hidden view still takes layout space,
        // unlike GONE.
        $this$visible.setVisibility(isVisible ? 0 : 4);
    }
}
