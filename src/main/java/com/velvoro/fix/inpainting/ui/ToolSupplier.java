/*
 * Raw Supplier returning the single EditToolbarController given at construction; the image
 * fragment receives it as its apply-button supplier.
 */
package com.velvoro.fix.inpainting.ui;

import com.velvoro.fix.gui.element.EditToolbarController;

import java.util.function.Supplier;

public final class ToolSupplier implements Supplier {
    public final EditToolbarController tool;

    public ToolSupplier(EditToolbarController tool) {
        this.tool = tool;
    }

    @Override
    public final Object get() {
        return this.tool;
    }
}
