// Stand-in for SuperToasts 2.x's SuperActivityToast (not served): a SuperToast for an activity,
// which a progress toast keeps on screen until it is dismissed.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;

public class SuperActivityToast extends SuperToast {
    private boolean indeterminate;

    protected SuperActivityToast(Context context, Style style, int type) {
        super(context, style, type);
    }

    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context, style, type);
    }

    /** An indeterminate toast stays until it is dismissed. */
    public SuperActivityToast setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        if (indeterminate) {
            style.type = Style.TYPE_PROGRESS_CIRCLE;
        }
        return this;
    }
}
