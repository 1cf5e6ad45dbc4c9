/*
 * Adapts a java.util.function.Function so that its argument, cast to Motion3DVideoFragment, is
 * forwarded with the stored size and path string to Motion3DFragment.onVideoReady, and that
 * method's string is returned.
 */
package com.velvoro.fix.motion3d.ui;

import java.util.function.Function;

public final class Motion3DApplyFunction implements Function {
    public final Motion3DFragment fragment;
    public final int width;
    public final int height;
    public final String videoPath;

    public Motion3DApplyFunction(Motion3DFragment fragment, int width, int height, String videoPath) {
        this.fragment = fragment;
        this.width = width;
        this.height = height;
        this.videoPath = videoPath;
    }

    @Override
    public final Object apply(Object obj) {
        // An argument that is not a Motion3DVideoFragment fails here with ClassCastException.
        return fragment.onVideoReady(width, height, videoPath, (Motion3DVideoFragment) obj);
    }
}
