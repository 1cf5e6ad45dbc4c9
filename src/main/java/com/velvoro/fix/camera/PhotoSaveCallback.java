/*
 * Carries a finished picture save back to the camera activity, passing along the progress toast
 * and target file captured when the save began.
 */
package com.velvoro.fix.camera;

import com.seu.magicfilter.utils.SavePictureTask;

import com.github.johnpersano.supertoasts.library.SuperActivityToast;

import java.io.File;

public final class PhotoSaveCallback implements SavePictureTask.OnPictureSaveListener {
    public final MyCameraActivity activity;
    public final SuperActivityToast toast;
    public final File file;

    public PhotoSaveCallback(MyCameraActivity activity, SuperActivityToast toast, File file) {
        this.activity = activity;
        this.toast = toast;
        this.file = file;
    }

    @Override
    public final void onSaved(String imagePath) {
        // Hands the saved path to the activity, which dismisses the toast and finishes.
        activity.onImageSavedWrapper(toast, file, imagePath);
    }
}
