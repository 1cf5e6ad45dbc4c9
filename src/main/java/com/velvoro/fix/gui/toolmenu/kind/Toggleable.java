/*
 * Marks a menu item as an on/off switch that flips on each tap.
 */
package com.velvoro.fix.gui.toolmenu.kind;

public interface Toggleable {

    boolean isOn();

    void toggle();

}
