/*
 * A toggleable menu entry for one TextStyle, showing its icon and holding an on/off flag. toggle
 * flips the flag, while setSelected forces it to a value.
 */
package com.velvoro.fix.text.menu;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.gui.toolmenu.kind.Toggleable;
import com.velvoro.fix.text.model.TextStyle;

public class TextStyleMenuItem extends MenuItemBase implements Toggleable {

    private boolean isSelected;
    private TextStyle textStyle;

    public TextStyleMenuItem(TextStyle textStyle) {
        super(textStyle.getDrawableRes());
        // Every item starts off, whatever the sticker currently shows.
        isSelected = false;
        this.textStyle = textStyle;
    }

    @Override
    public boolean isOn() {
        return isSelected;
    }

    /**
     * toggle only flips this item's flag and applies nothing to any text.
     */
    @Override
    public void toggle() {
        isSelected = !isSelected;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public String toString() {
        return "TextStyleMenuItem{" +
                "isSelected=" + isSelected +
                ", textStyle=" + textStyle +
                '}';
    }
}
