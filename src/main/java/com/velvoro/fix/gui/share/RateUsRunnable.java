/*
 * Defers a rating prompt: run asks the stored dialog to request a rating on the stored
 * MainActivity once SaveAndShareDialog's posted delay ends.
 */
package com.velvoro.fix.gui.share;

import com.velvoro.fix.activities.MainActivity;

public final class RateUsRunnable implements Runnable {
    public final SaveAndShareDialog dialog;
    public final MainActivity activity;

    public RateUsRunnable(SaveAndShareDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override public final void run() {
        dialog.requestRating(activity);
    }
}
