/*
 * Runnable that shows the error's localized message as a short toast over the given activity. It
 * is posted to the UI thread when cropping fails.
 */
package com.velvoro.fix.crop.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public final class CropErrorToast implements Runnable {
    public final FragmentActivity activity;
    public final Throwable error;

    public CropErrorToast(FragmentActivity activity, Throwable error) {
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
