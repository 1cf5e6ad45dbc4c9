/*
 * Adapts a StickerCategory into a menu item, using the category name for both first constructor
 * values and always showing a label.
 */
package com.velvoro.fix.loader.model;

import com.velvoro.fix.sticker.StickerCategory;
import com.velvoro.fix.gui.toolmenu.MenuItemBase;

public class CategoryStickerItem extends MenuItemBase {

    public CategoryStickerItem(StickerCategory category) {
        super(category.getName(), category.getName(), category.getIcon());
    }

    @Override
    public boolean hasLabel() {
        return true;
    }
}
