/*
 * Dismisses the processing toast once a picture is saved and logs the saved path; the activity
 * posts it to the UI thread.
 */
package com.velvoro.fix.camera;

import timber.log.Timber;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;

public final class SavedImageRunnable implements Runnable {
    public final SuperActivityToast toast;
    public final String imagePath;

    public SavedImageRunnable(SuperActivityToast toast, String imagePath) {
        this.toast = toast;
        this.imagePath = imagePath;
    }

    @Override
    public final void run() {
        toast.dismiss();
        Timber.d("onSaved: image path %s", imagePath);
    }
}
