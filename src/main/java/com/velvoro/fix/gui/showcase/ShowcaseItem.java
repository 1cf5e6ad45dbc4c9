/*
 * Holds what one showcase step needs: the anchor view whose visible bounds ShowcaseUtils measures,
 * the title and text, and the margin by which those bounds are widened on every side.
 */
package com.velvoro.fix.gui.showcase;

import android.view.View;

/**
 * One highlighted view of a showcase, with the title and text shown beside it.
 */
public class ShowcaseItem {
    public final View anchor;
    public final String title;
    public final String text;
    public final int margin;
    public final boolean circle;
    public boolean dismissOnTouch;

    public ShowcaseItem(View anchor, String title, String text, int margin, boolean circle) {
        this.anchor = anchor;
        this.title = title;
        this.text = text;
        this.margin = margin;
        this.circle = circle;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }
}
