/*
 * Deferred action that asks the inpainting image fragment to animate the overlay canvas with the
 * circle color. InpaintingFragment schedules it with runDelayed while it builds the brush UI.
 */
package com.velvoro.fix.inpainting.ui;

import com.velvoro.fix.gui.element.TransparentCanvas;
import com.velvoro.fix.gui.listener.ActionCallback;

public final class PaintAction implements ActionCallback {
    public final InpaintingImageFragment fragment;
    public final TransparentCanvas canvas;
    public final int circleColor;

    public PaintAction(InpaintingImageFragment fragment, TransparentCanvas canvas, int circleColor) {
        this.fragment = fragment;
        this.canvas = canvas;
        this.circleColor = circleColor;
    }

    @Override
    public final void onAction() {
        this.fragment.animateCanvas(this.canvas, this.circleColor);
    }
}
