/*
 * Defers handling of an invalid face landmark as a Runnable: run passes the stored AlertDialog
 * builder and LandmarkType to MainActivity.onInvalidLandmark, so wherever it is posted, the same
 * pair is used.
 */
package com.velvoro.fix.activities;

import androidx.appcompat.app.AlertDialog;

import com.velvoro.fix.FaceState;

public final class MainResultTask implements Runnable {
    public final MainActivity mainActivity;
    public final AlertDialog.Builder dialog;
    public final FaceState.LandmarkType entry;

    public MainResultTask(MainActivity mainActivity, AlertDialog.Builder dialog, FaceState.LandmarkType entry) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public final void run() {
        mainActivity.onInvalidLandmark(dialog, entry);
    }
}
