/*
 * Gives a menu item value text, shown in the cell's value view.
 */
package com.velvoro.fix.gui.toolmenu.kind;

public interface Labeled {

    String getLabel();

}
