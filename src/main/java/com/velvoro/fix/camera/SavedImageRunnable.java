package com.velvoro.fix.camera;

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
        toast.a();
        l.a.a.a("onSaved: image path %s", imagePath);
    }
}
