/*
 * Holds a view model and a bitmap so that, when run as an RxJava Action, the view model clears its
 * loading flag and recycles that bitmap.
 */
package com.velvoro.fix.motion3d;

import android.graphics.Bitmap;

import io.reactivex.functions.Action;

public final class Motion3DRecycleAction implements Action {
    public final Motion3DViewModel viewModel;
    public final Bitmap bitmap;

    public Motion3DRecycleAction(Motion3DViewModel viewModel, Bitmap bitmap) {
        this.viewModel = viewModel;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        viewModel.recycleBitmap(bitmap);
    }
}
