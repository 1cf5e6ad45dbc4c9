/*
 * A menu entry that shows a color swatch bitmap and carries its packed color. It can be built from
 * either of two ColorItem types.
 */
package com.velvoro.fix.text.menu;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.text.color.ColorItem;

public class TextColorMenuItem extends MenuItemBase {

    private int color;

    public int getColor() {
        return color;
    }

    /**
     * This constructor leaves color at 0.
     */
    public TextColorMenuItem() {
    }

    public TextColorMenuItem(ColorItem colorItem) {
        super(colorItem.getBitmap());
        color = colorItem.getColor();
    }

    /**
     * The other ColorItem type, from the collage feature, is read the same way.
     */
    public TextColorMenuItem(com.velvoro.fix.features.collage.model.ColorItem colorItem) {
        super(colorItem.getBitmap());
        color = colorItem.getColor();
    }
}
