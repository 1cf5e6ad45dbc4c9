/*
 * Wraps a fragment and a cell as an RxJava Action, so that when a delayed Completable finishes it
 * replays a single tap on that cell through handleSingleTap.
 */
package com.velvoro.fix.collage;

import com.zensalin.photocollage.frame.FrameImageView;

import io.reactivex.functions.Action;

public final class CollageTapTask implements Action {

    public final CollageImageFragment fragment;
    public final FrameImageView imageView;

    public CollageTapTask(CollageImageFragment fragment, FrameImageView imageView) {
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        this.fragment.handleSingleTap(imageView);
    }

}
