/*
 * Marks a menu item whose icon and label turn accent-coloured when selected.
 */
package com.velvoro.fix.gui.toolmenu.kind;

public interface Activatable {

    boolean isActive();

}
