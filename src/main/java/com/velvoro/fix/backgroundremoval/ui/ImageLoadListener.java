/*
 * Glide listener that routes a loaded background bitmap to the editor on the UI thread. When
 * loading fails, it shows a server error message instead. Both callbacks return true, which tells
 * Glide the event is handled, so Glide does not notify the target itself.
 */
package com.velvoro.fix.backgroundremoval.ui;

import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velvoro.fix.gui.element.b1.ToastMessages;

class ImageLoadListener implements RequestListener<Bitmap> {
    final BackgroundRemovalFragment2 fragment;
    final FragmentActivity activity;
    final BackgroundRemovalFragment presenter;

    ImageLoadListener(BackgroundRemovalFragment2 fragment, FragmentActivity activity, BackgroundRemovalFragment presenter) {
        this.fragment = fragment;
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public boolean onResourceReady(Bitmap image, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
        // With no activity captured, the loaded bitmap is not delivered.
        if (activity != null) {
            activity.runOnUiThread(new BitmapUiRunnable(presenter, image));
        }
        return true;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
        // Uses the fragment's current activity, not the activity captured at construction.
        ToastMessages.showServerError(e, fragment.getActivity());
        return true;
    }
}
