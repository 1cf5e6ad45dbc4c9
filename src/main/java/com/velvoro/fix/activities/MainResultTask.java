package com.velvoro.fix.activities;

import androidx.appcompat.app.d_2;

import com.velvoro.fix.FaceState;

public final class MainResultTask implements Runnable {
    public final MainActivity mainActivity;
    public final d_2.a dialog;
    public final FaceState.LandmarkType entry;

    public MainResultTask(MainActivity mainActivity, d_2.a dialog, FaceState.LandmarkType entry) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
        this.entry = entry;
    }

    @Override
    public final void run() {
        mainActivity.showLandmarkDialog(dialog, entry);
    }
}
