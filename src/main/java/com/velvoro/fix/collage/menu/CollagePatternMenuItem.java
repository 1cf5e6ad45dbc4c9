/*
 * Menu entry built from a gradient item: it shows the item's bitmap as its icon and keeps the
 * item's two color values as grid width and height, which the getters expose.
 */
package com.velvoro.fix.collage.menu;

import com.velvoro.fix.features.collage.model.GradientItem;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class CollagePatternMenuItem extends MenuItemBase {

    private final int gridWidth;
    private final int gridHeight;

    public CollagePatternMenuItem(GradientItem gradientItem) {
        setIconBitmap(gradientItem.getBitmap());
        // Both values are copied once here from getColor1 and getColor2 and never change
        // afterwards.
        gridWidth = gradientItem.getColor1();
        gridHeight = gradientItem.getColor2();
    }

    public int getGridWidth() {
        return gridWidth;
    }

    public int getGridHeight() {
        return gridHeight;
    }

    @Override
    public String toString() {
        return "CollagePatternMenuItem{" +
                "iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
