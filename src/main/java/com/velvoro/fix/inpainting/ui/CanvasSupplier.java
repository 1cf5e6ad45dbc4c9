/*
 * Raw Supplier that returns the single TransparentCanvas given at construction, so the image
 * fragment can reach the overlay canvas.
 */
package com.velvoro.fix.inpainting.ui;

import com.velvoro.fix.gui.element.TransparentCanvas;

import java.util.function.Supplier;

public final class CanvasSupplier implements Supplier {
    public final TransparentCanvas canvas;

    public CanvasSupplier(TransparentCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final Object get() {
        return this.canvas;
    }
}
