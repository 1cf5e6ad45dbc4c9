package com.velvoro.fix.camera;

import c.n.a.f.b_2;

import com.github.johnpersano.supertoasts.library.SuperActivityToast;

import java.io.File;

public final class PhotoSaveCallback implements b_2.a {
    public final MyCameraActivity activity;
    public final SuperActivityToast toast;
    public final File file;

    public PhotoSaveCallback(MyCameraActivity activity, SuperActivityToast toast, File file) {
        this.activity = activity;
        this.toast = toast;
        this.file = file;
    }

    @Override
    public final void a(String imagePath) {
        activity.onImageSavedWrapper(toast, file, imagePath);
    }
}
