/*
 * A menu entry showing an alignment icon and carrying the Layout.Alignment it applies.
 */
package com.velvoro.fix.text.menu;

import android.text.Layout.Alignment;

import com.velvoro.fix.gui.toolmenu.MenuItemBase;
import com.velvoro.fix.text.model.TextAlignment;

public class TextAlignmentMenuItem  extends MenuItemBase {

    private Alignment alignment;

    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * This constructor leaves alignment null.
     */
    public TextAlignmentMenuItem(){
    }

    public TextAlignmentMenuItem(TextAlignment textAlignment) {
        super(textAlignment.getDrawableRes());
        alignment = textAlignment.getAlignment();
    }
}
